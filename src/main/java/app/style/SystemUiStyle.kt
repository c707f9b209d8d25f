package app.style

import android.view.View

/**
 * The status bar look a screen asks for: 1 light icons (for dark headers), 2 dark icons (for light
 * headers, the default).
 */
object SystemUiStyle {
    @JvmStatic
    fun toFlags(style: Int): Int = if (style == 2) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
}
