package app.checkout

import app.util.DeviceCommands
import app.events.ChildEvent
import com.drarano.unify.model.UiDevice

/**
 * 파일 경로를 받아 DeviceCommands.uploadFile 을 호출하는 콜백.
 * 시각은 recording.timeStamp 를 초 단위로 바꿔 넘기고,
 * 완료 콜백은 caseIndex 0 이면 SubscriptionActionFunction(host, 1), 그 외는 (host, 2).
 */
class DeviceFileUploadFunction(
    private val host: FilterCheckOutFragment,
    private val device: UiDevice,
    private val recording: ChildEvent,
    private val caseIndex: Int
) : (String) -> Unit {
    override fun invoke(filePath: String) {
        // The index only picks the completion callback. The upload arguments are the same in both
        // branches.
        if (caseIndex == 0) {
            DeviceCommands.uploadFile(
                host.deviceViewModel, device, recording.timeStamp / 1000, filePath, SubscriptionActionFunction(host, 1))
        } else {
            DeviceCommands.uploadFile(
                host.deviceViewModel, device, recording.timeStamp / 1000, filePath, SubscriptionActionFunction(host, 2))
        }
    }
}
