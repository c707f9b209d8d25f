/*
 * Slides a CoordinatorLayout child down out of view when a vertical nested scroll consumes
 * positive distance, and back up when it consumes negative distance. onLayoutChild records how far
 * to move it. onStartNestedScroll accepts only vertical scrolls. onNestedScroll picks slideOut or
 * slideIn from the consumed deltas. Both slides share visibilityState and currentAnimator, so a
 * new slide cancels the running one and a slide is not repeated while the child is already in its
 * target state.
 */
package com.drarano.unify.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import app.media.AppUtils
import com.google.android.material.animation.AnimationUtils

class HideFabOnScrollBehavior<V : View>  : CoordinatorLayout.Behavior<V> {

    constructor() {

    }

    constructor(context: Context?, attrs: AttributeSet?) {

    }

    private var fabHeight = 0
    private var currentAnimator: ViewPropertyAnimator? = null
    private var visibilityState: Int = STATE_VISIBLE

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        // The slide distance is the measured height plus AppUtils.dpToPx(16), so the child travels
        // its own height plus that gap. Returning false leaves the actual layout to
        // CoordinatorLayout.
        fabHeight = child!!.measuredHeight + AppUtils.dpToPx(16)
        return false
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
        // Horizontal deltas are checked before vertical ones. The state checks stop a repeat slide
        // in the same direction: a second positive dy while hidden does nothing.
        if (visibilityState != STATE_HIDDEN && dxConsumed > 0) {
            slideOut(child!!)
        } else if (visibilityState != STATE_VISIBLE && dxConsumed < 0) {
            slideIn(child!!)
        } else if (visibilityState != STATE_HIDDEN && dyConsumed > 0) {
            slideOut(child!!)
        } else if (visibilityState != STATE_VISIBLE && dyConsumed < 0) {
            slideIn(child!!)
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, nestedScrollAxes: Int): Boolean {
        // Only the exact vertical axis value is accepted. Returning false means onNestedScroll is
        // not called for that scroll.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    fun slideOut(child: View) {
        if (currentAnimator != null) {
            currentAnimator!!.cancel()
            child.clearAnimation()
        }
        // The state is set before the animation starts, so scroll events during the 175 ms slide
        // already see the child as hidden.
        visibilityState = STATE_HIDDEN
        val interpolator = AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR
        currentAnimator = child.animate().translationY(fabHeight.toFloat()).setInterpolator(interpolator).setDuration(175).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Clearing the reference lets the next slide skip the cancel step.
                currentAnimator = null
            }
        })
    }

    fun slideIn(child: View) {
        if (currentAnimator != null) {
            currentAnimator!!.cancel()
            child.clearAnimation()
        }
        visibilityState = STATE_VISIBLE
        val interpolator = AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR
        currentAnimator = child.animate().translationY(0f).setInterpolator(interpolator).setDuration(225).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                currentAnimator = null
            }
        })
    }

    companion object {
        private const val STATE_HIDDEN = 1
        private const val STATE_VISIBLE = 2
    }
}
