/*
 * Refreshes the SD recording adapter with notifyDataSetChanged; every index does the same, so
 * FileUploadCallback's choice of 1 or 2 has the same effect.
 */
package app.liveview3

class RefreshCallback(val fragment: SdRecordingFragment, val index: Int) : Function0<Unit> {

    override fun invoke() {
        when (index) {
            0 -> {
                fragment.adapter.notifyDataSetChanged()
            }
            1 -> {
                fragment.adapter.notifyDataSetChanged()
            }
            else -> {
                fragment.adapter.notifyDataSetChanged()
            }
        }
    }
}
