/*
 * Restyles a two-tab dialog as its ViewPager scrolls. Each onPageScrolled call sets the title, the
 * button's text and click handler, and which of the two tab backgrounds looks selected, all from
 * the current page. The views come through Ref.ObjectRef holders and are read from element on each
 * call. Page-selection and scroll-state callbacks do nothing, so scrolling alone drives the
 * update.
 */
package app.automation3

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import app.automation2.ViewPagerDialogCondition
import com.drarano.unify.R
import kotlin.jvm.internal.Ref

class PageChangeListener(
        val titleRef: Ref.ObjectRef<*>,
        val condition: ViewPagerDialogCondition,
        val buttonRef: Ref.ObjectRef<*>,
        val leftBackgroundRef: Ref.ObjectRef<*>,
        val contextProvider: ConditionDialogs,
        val rightBackgroundRef: Ref.ObjectRef<*>,
        val actionRef: Ref.ObjectRef<*>,
        val dialog: CustomDialog
) : ViewPager.OnPageChangeListener {
    override fun onPageSelected(value: Int) {

    }

    override fun onPageScrollStateChanged(value: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val actions = actionRef
        val provider = contextProvider
        val button = buttonRef
        val dialogCondition = condition
        // ViewPager reports the leftmost visible page, so while swiping from the first page to the
        // second, position stays 0 and the first page's texts remain until the second page fills
        // the view.
        if (position == 0) {
            val text = titleRef.element as TextView
            // A null title list falls back to an empty title.
            val title = dialogCondition.title?.get(0) ?: ""
            text.text = title.toString()
            (button.element as Button).text = dialogCondition.btnText?.get(0) as CharSequence?

            (leftBackgroundRef.element as View).background = ResourcesCompat.getDrawable(provider.activity.resources, R.drawable.dialog_selected_button_style, null)
            (rightBackgroundRef.element as View).background = ResourcesCompat.getDrawable(provider.activity.resources, R.drawable.dialog_btn_default_style, null)
            (button.element as Button).setOnClickListener(ListenerEntry(actions, 2))
        } else {
            // Any position other than 0 uses index 1; here the button runs the condition's center
            // action and dismisses the dialog through DialogClickListener kind 0, replacing the
            // earlier listener.
            val text = titleRef.element as TextView
            val title = dialogCondition.title?.get(1) ?: ""
            text.text = title.toString()
            (button.element as Button).text = dialogCondition.btnText?.get(1) as CharSequence?
            (leftBackgroundRef.element as View).background = ResourcesCompat.getDrawable(provider.activity.resources, R.drawable.dialog_btn_default_style, null)
            (rightBackgroundRef.element as View).background = ResourcesCompat.getDrawable(provider.activity.resources, R.drawable.dialog_selected_button_style, null)
            (button.element as Button).setOnClickListener(DialogClickListener(dialogCondition, 0, dialog))
        }
    }
}
