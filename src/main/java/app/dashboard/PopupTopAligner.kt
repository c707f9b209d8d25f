/*
 * On each global layout pass, reads the button's on-screen y and, for each layout present in the
 * binding, sets the top of a matching view in the controller's binding. The value is that y minus
 * the layout's own top, plus half the button height, with a per-layout adjustment. Absent layouts
 * are skipped.
 */
package app.dashboard

import app.binding.HomeBinding
import app.media.AppUtils
import android.graphics.Point
import android.view.ViewTreeObserver
import android.widget.Button

class PopupTopAligner(val button: Button, val binding: HomeBinding, val controller:DashboardFragment) : ViewTreeObserver.OnGlobalLayoutListener {
     override fun onGlobalLayout() {
                    val location = IntArray(2)
                    button.getLocationOnScreen(location)
                    val point = Point(location[0], location[1])
                    val btnOffset = point.y
                    binding.layoutI?.let { layoutI ->
                        val plusOneTop = layoutI.top
                        // Example: button at y 500 with height 40, layoutI top 100 and frameB
                        // height 60 give 500 - 100 + 20 - 30 = 390.
                        val diff = btnOffset - plusOneTop + button.height / 2 - binding.frameB.height / 2
                        controller.viewBinding.layoutJ.top = diff;
                    }
                    binding.layoutD?.let { layoutD ->
                        val plusOneTop = layoutD.top
                        // Same base value, minus half of imageK's height, plus 100 dp converted to
                        // pixels.
                        val diff = btnOffset - plusOneTop + button.height / 2 - binding.imageK.height / 2 + AppUtils.dpToPx(100)
                        controller.viewBinding.layoutE.top = diff;

                    }
                    binding.layoutB?.let { layoutB ->
                        val plusOneTop = layoutB.top
                        // Here a quarter of imageV's height and 20 dp in pixels are added rather
                        // than subtracted.
                        val diff = btnOffset - plusOneTop + button.height / 2  + AppUtils.dpToPx(20) + binding.imageV.height / 4
                        controller.viewBinding.layoutC.top = diff;
                    }
                }
}
