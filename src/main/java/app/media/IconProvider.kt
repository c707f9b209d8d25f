/*
 * Runs one action chosen by index when invoked: index 0 opens the system security settings and
 * returns Unit, and any other index returns a decoration icon as a Bitmap.
 */
package app.media

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.drarano.unify.R

/**
 * Index 0 opens the system security settings; the other indexes load an icon.
 */
class IconProvider(
    val context: Context?,
    val index: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        when (index) {

            0 -> {
                var intent = Intent("android.settings.SECURITY_SETTINGS")
                // NEW_TASK lets startActivity work from a non-Activity context; a null context
                // makes this branch do nothing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
                return Unit
            }

            1 -> {
                // Image branches force-unwrap context, so a null context throws, and a missing
                // drawable gives null.
                return ContextCompat.getDrawable(context!!, R.drawable.deco_panoramic)?.toBitmap()
            }

            2 -> {
                return ContextCompat.getDrawable(context!!, R.drawable.deco_panoramic_normal)?.toBitmap()
            }

            3 -> {
                return ContextCompat.getDrawable(context!!, R.drawable.deco_horizontal)?.toBitmap()
            }

            4 -> {
                return ContextCompat.getDrawable(context!!, R.drawable.deco_inverted)?.toBitmap()
            }

            5 -> {
                return ContextCompat.getDrawable(context!!, R.drawable.deco_mirror)?.toBitmap()
            }

            6 -> {
                return ContextCompat.getDrawable(context!!, R.drawable.deco_vertical)?.toBitmap()
            }

            else -> {
                // Any index outside 0..6, negatives included, falls back to this camera icon.
                return ContextCompat.getDrawable(context!!, R.drawable.ic_camera_squire)?.toBitmap()
            }
        }
    }

}
