package app.navigator

import androidx.fragment.app.Fragment
import app.ui.base.BaseFragment

// The FragmentHelper steps in the receiver form that screens call them in.

fun ActivityHost.showFragment(fragment: BaseFragment, isDbNEnable: Boolean) =
    FragmentHelper.showFragment(this, fragment, isDbNEnable)

/** Pushes fragment on the back stack, as showFragment does. */
fun ActivityHost.pushFragment(fragment: BaseFragment, isDbNEnable: Boolean) =
    FragmentHelper.showFragment(this, fragment, isDbNEnable)

fun ActivityHost.replaceFragment(fragment: Fragment) =
    FragmentHelper.replaceFragment(this, fragment)
