/*
 * Empties the name field (mode 0) or the phone field (any other mode) on click. The field's text
 * watcher then sees empty text and hides its clear icon.
 */
package ui.contact

import android.view.View
import app.binding.FragmentDesignateContactBinding

/**
 * 函数功能：用于清除输入框文字的点击监听器。
 * 参数说明：
 *   binding - 页面数据绑定。
 *   mode - 0 表示姓名输入框， 1 表示电话输入框。
 */
class ClearTextClickLambda(private val binding: FragmentDesignateContactBinding, private val mode: Int) :
    Function1<View, Unit> {
    override fun invoke(p1: View) {
        when (mode) {
            0 -> binding.nameInput.setText(null)
            else -> binding.phoneInput.setText(null)
        }
    }
}
