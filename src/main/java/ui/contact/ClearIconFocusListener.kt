/*
 * Hides the clear icon of the name field (mode 0) or the phone field (any other mode) when that
 * field loses focus. On gaining focus, it shows the icon only if the field holds text.
 */
package ui.contact

import android.view.View
import app.binding.FragmentDesignateContactBinding

/**
 * 函数功能：用于控制清除图标显示/隐藏的焦点变化监听器。
 * 参数说明：
 *   binding - 页面数据绑定。
 *   mode - 0 表示姓名输入框， 1 表示电话输入框。
 */
class ClearIconFocusListener(private val binding: FragmentDesignateContactBinding, private val mode: Int) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (mode) {
            0 -> {
                binding.clearNameIcon.apply {
                    // Gaining focus with an empty field leaves the icon's visibility as it was.
                    // ClearIconTextWatcher hides the icon whenever the text becomes empty.
                    if (!hasFocus) visibility = View.GONE
                    else if (binding.nameInput.text.isNotEmpty()) visibility = View.VISIBLE
                }
            }

            else -> {
                binding.clearPhoneIcon.apply {
                    if (!hasFocus) visibility = View.GONE
                    else if (binding.phoneInput.text.isNotEmpty()) visibility = View.VISIBLE
                }
            }
        }
    }
}
