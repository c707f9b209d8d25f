/*
 * Receives text to display and button-state changes for an EditText.
 */
package app.automation2;

import android.widget.EditText;

public interface EditTextStateListener {
    void setText(String text);

    void onStateChanged(EditText editText, ButtonState state);
}
