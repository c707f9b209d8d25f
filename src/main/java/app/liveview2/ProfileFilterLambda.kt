/*
 * Builds the stream list for one position and hands it to the player's status callback. Kinds 0
 * and 1 map every profile, 2 only those with idx 1, and any other kind only those with idx 0.
 */
package app.liveview2

import com.drarano.unify.model.Setting

internal class ProfileFilterLambda(private val owner: LiveViewPlayer2, private val profiles: ArrayList<Setting.VideoProfile>, private val position: Int, private val kind: Int) : () -> Unit {
    override fun invoke() {
        val s = owner.liveViewStatusCallback
        val filtered = when (kind) {
            0 -> owner.mapProfiles(profiles)
            1 -> owner.mapProfiles(profiles)
            2 -> owner.mapProfiles(profiles.filter { v -> v.idx == 1 })
            else -> owner.mapProfiles(profiles.filter { v -> v.idx == 0 })
        }
        s.onStreamListLoaded(position, filtered, false)
    }
}
