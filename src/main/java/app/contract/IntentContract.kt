/*
 * Describes an intent round trip: build the intent from an input, optionally answer at once, and
 * turn the returned intent and result code into a value.
 */
package app.contract

import androidx.activity.result.contract.ActivityResultContract.SynchronousResult as ConditionDialog

import android.content.Context
import android.content.Intent

abstract class IntentContract {

  abstract fun createIntent(context: Context, input: Any?): Intent;
  /**
   * Returns null unless a subclass supplies an immediate result.
   */
  open fun getSynchronousResult(context: Context, input: Any?): ConditionDialog<Any?>? { return null }
  abstract fun parseResult(intent: Intent, resultCode: Int): Any?;

}
