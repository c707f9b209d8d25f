// Stand-in for ExoPlayer 2's DefaultTimeBar (com.google.android.exoplayer:exoplayer-ui 2.x), which
// the registry does not serve: the code only finds it and shows or hides it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DefaultTimeBar extends View {
    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
