package app.liveview3

// Data class để hiển thị thông tin SdRecording
data class SdRecordingInfo(
    val eid: Int,
    val uid: Int,
    val idx: Int,
    val solsalixNo: String,
    val eventDeviceName: String,
    val eventDeviceImg: Int,
    val timestamp: Long,
    val actions: List<Any>,
    var isSelected: Boolean = false, // Trạng thái được chọn
    val videoPath: String = "" // Đường dẫn đến video
) {
    /** The SD event file lists' form, under their names; isBookmarked carries the event's actions. */
    constructor(
        eventId: Int, deviceUid: Int, channelIdx: Int, deviceSolsalixNo: String, eventTime: Long,
        isBookmarked: List<*>?, deviceName: String, deviceIcon: Int, videoPath: String,
    ) : this(eventId, deviceUid, channelIdx, deviceSolsalixNo, deviceName, deviceIcon, eventTime, isBookmarked.orEmpty().filterNotNull(), videoPath = videoPath)
}
