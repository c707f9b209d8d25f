// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which the registry does not
// serve. The code only finds it in its layout; it is a plain view here and draws no dots.
package com.rd

import android.content.Context
import android.util.AttributeSet
import android.view.View

class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
