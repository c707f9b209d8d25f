/*
 * On each global layout pass, sets layoutG's top from imageC0's on-screen position so that a view
 * of imageX's height would be vertically centred on imageC0. imageX and layoutG come from the
 * controller's binding, not the constructor's. Nothing changes when imageC0 is null.
 */
package app.dashboard

import app.binding.HomeBinding
import android.graphics.Point
import android.view.ViewTreeObserver

class CardTopAligner(val controller: DashboardFragment,val binding: HomeBinding) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val contentBinding = controller.viewBinding as HomeBinding

                    binding.imageC0?.let { plusSign ->
                        val location = IntArray(2)
                        plusSign.getLocationOnScreen(location)
                        val point = Point(location[0], location[1])

                        val topOffset = point.y
                        // Example: imageC0 at screen y 300 with height 60 and imageX height 20
                        // gives centerHeight (60 - 20) / 2 = 20, so the top becomes 320.
                        val centerHeight = (plusSign.height - contentBinding.imageX.height) / 2
                        val newTop = topOffset + centerHeight
                        val limitX = newTop
                        
                        contentBinding.layoutG.top = limitX
                    }
                }
}
