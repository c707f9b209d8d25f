/*
 * Shows a clear icon in the right compound-drawable slot while the field is focused and holds
 * text, and empties the field when the icon is tapped. The view registers itself as its own touch
 * and focus listener, so the public setters only store the caller's listener, which this view
 * calls from its own handlers. Whether the right slot is filled serves as the icon's visibility
 * state. That state is updated on focus changes, on text changes and in setText.
 */
package ui.custom.view.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.drarano.mydlinkunified.R;

import common.res.attrs.StyleableIds;
import widget.support.text.SearchTextWatcher;

/**
 * This class draw a clear icon(X) on the right side of the EditText.
 * when clicked, it will clear all the text in the text container.
 */
public class ClearableEditText extends EditText implements View.OnTouchListener, View.OnFocusChangeListener,
        SearchTextWatcher.OnTextChangedListener {
    public OnTouchListener onTouchListener;
    public OnFocusChangeListener onFocusChangeListener;
    public Drawable customIcon;

    public Drawable clearIcon;

    public interface TextChangeListener {
    }

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs,
                StyleableIds.ClearableEditText);
        if (arr != null) {
            // Index 0 of the styleable is taken as the icon, and customIcon stays null when it is
            // absent.
            customIcon = arr.getDrawable(0);
            arr.recycle();
        }
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are loaded before init so that customIcon is available as the fallback icon.
        loadAttributes(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void init() {
        // Index 2 is the right drawable. An icon set there in the layout wins over customIcon and
        // the bundled default.
        clearIcon = this.getCompoundDrawables()[2];

        if (clearIcon == null) {
            if (customIcon != null) {
                clearIcon = customIcon;
            } else {
                clearIcon = getResources().getDrawable(R.drawable.ic_clear_search);
            }
        }
        // Bounds are required because setCompoundDrawables draws with the drawable's own bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        setClearIconVisible(false);
        // The super versions are called because this class overrides both setters to store outside
        // listeners.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new SearchTextWatcher(this, this));
    }

    @Override
    public void onTextChanged(EditText my, String text) {
        // Changes made while unfocused leave the icon as it is, and gaining focus re-evaluates it.
        if (isFocused()) {
            setClearIconVisible(hasText(text));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(hasText(getText()));
        } else {
            setClearIconVisible(false);
        }

        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            float x = event.getX();
            // The tap zone is a strip the icon's width plus the right padding. With a 400 px
            // width, 16 px padding and a 48 px icon, x must exceed 336.
            boolean tapped = x > getWidth() - getPaddingRight()
                    - clearIcon.getIntrinsicWidth();
            if (tapped) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText("");
                }
                // Every event in the zone is consumed and never reaches the outside listener, and
                // the text is cleared only on ACTION_UP.
                return true;
            }
        }

        if (onTouchListener != null) {
            return onTouchListener.onTouch(v, event);
        } else {
            return false;
        }
    }

    public static boolean hasText(CharSequence text) {
        return (text != null) && (text.length() != 0);
    }

    public void setClearIconVisible(boolean visible) {
        // The swap runs only on a real change and keeps the other three drawables.
        boolean wasVisible = getCompoundDrawables()[2] != null;
        if (visible != wasVisible) {
            Drawable drawableRight = visible ? clearIcon : null;
            setCompoundDrawables(getCompoundDrawables()[0],
                    getCompoundDrawables()[1], drawableRight,
                    getCompoundDrawables()[3]);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Unlike onTextChanged this ignores focus, so non-empty text shows the icon even when
        // unfocused, and clearing the text hides it.
        setClearIconVisible(hasText(getText()));
    }

    public void setListener(TextChangeListener listener) {

    }
}
