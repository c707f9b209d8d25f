package app.media

import android.content.Context
import android.content.Intent
import com.drarano.unify.R

/**
 * Index 0 opens the system security settings; the other indexes load an icon.
 */
class IconProvider(
    val context: Context?,
    val index: Int
) : Function0<Any?> {

    /**
     * Index 0 returns Unit. Indexes 1 to 6 load their deco drawable, and every other index,
     * negatives included, falls back to the camera icon.
     */
    override fun invoke(): Any? {
        when (index) {

            0 -> {
                var intent = Intent("android.settings.SECURITY_SETTINGS")
                // Starting an activity from a context that is not an activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // A null context starts nothing but still returns Unit.
                context?.startActivity(intent)
                return Unit
            }

            1 -> {
                return C.c_2.b( context, R.drawable.deco_panoramic)?.let { Q5.x_2.A(it) }
            }

            2 -> {
                return C.c_2.b( context, R.drawable.deco_panoramic_normal)?.let { Q5.x_2.A(it) }
            }

            3 -> {
                return C.c_2.b( context, R.drawable.deco_horizontal)?.let { Q5.x_2.A(it) }
            }

            4 -> {
                return C.c_2.b( context, R.drawable.deco_inverted)?.let { Q5.x_2.A(it) }
            }

            5 -> {
                return C.c_2.b( context, R.drawable.deco_mirror)?.let { Q5.x_2.A(it) }
            }

            6 -> {
                return C.c_2.b( context, R.drawable.deco_vertical)?.let { Q5.x_2.A(it) }
            }

            else -> {
                return C.c_2.b( context, R.drawable.ic_camera_squire)?.let { Q5.x_2.A(it) }
            }
        }
    }

}
