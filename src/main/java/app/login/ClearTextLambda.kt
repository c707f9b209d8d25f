package app.login

import android.widget.EditText

/**
 * arg must be an EditText; any other type throws ClassCastException.
 */
internal class ClearTextLambda constructor() : Function1<Any?, Unit> {
	override fun invoke(arg: Any?) {
		val editText = arg as EditText
		editText.getText().clear()
	}

	companion object {
        /*
			Clears the text of the EditText that is passed to it.
		*/
        val clearAction = ClearTextLambda()
    }
}
