/*
 * A ViewPager whose swiping can be switched off and whose page scrolls run for a fixed time. The
 * two-argument constructor uses reflection to replace the pager's private scroller with a
 * FixedDurationScroller that has an accelerating curve. If the field is not found or cannot be
 * set, the exception is swallowed and the stock scroller stays in place. The context-only
 * constructor never installs it. pagingEnabled gates both touch entry points, so while it is false
 * the pager neither intercepts nor consumes touches.
 */
package com.drarano.solsalix.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class MyViewPager extends ViewPager {

    public boolean pagingEnabled = true;

    private class FixedDurationScroller extends Scroller {

        /**
         * Milliseconds used for every scroll this scroller starts, replacing the duration the
         * pager asks for; with 300, each page change takes 0.3 s.
         */
        public int scrollDuration = 300;

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);

        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {

            super.startScroll(startX, startY, dx, dy, this.scrollDuration);

        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {

            // The four-argument form is overridden too, so scrolls started without a duration also
            // use scrollDuration rather than Scroller's default.
            super.startScroll(startX, startY, dx, dy, this.scrollDuration);

        }
    }

    public MyViewPager(Context context) {
        super(context);
    }

    public boolean getPagingEnabled() {
        return pagingEnabled;
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            AccelerateInterpolator sInterpolator = new AccelerateInterpolator();
            Field mScroller;

            // ViewPager's scroller field, looked up by its real name, else by its shrunk name
            try {
                mScroller = ViewPager.class.getDeclaredField("mScroller");
            } catch (NoSuchFieldException e) {
                mScroller = ViewPager.class.getDeclaredField("n");
            }
            // Required because the field is private; without it, set() throws
            // IllegalAccessException and the swap is silently skipped.
            mScroller.setAccessible(true);

            mScroller.set(this, new FixedDurationScroller(getContext(), sInterpolator));

        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override

    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Short-circuits: when paging is disabled, super is never called, so no drag is tracked
        // and false leaves the event to child views.
        return pagingEnabled && super.onInterceptTouchEvent(event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);

    }

    public void setPagingEnabled(boolean enabled) {

        pagingEnabled = enabled;

    }

}
