/*
 * Builds one TextWatcher whose reaction is chosen by an integer kind, casting the owner to the
 * binding or fragment that kind expects. Most kinds act in onTextChanged. They enable a button or
 * show a view while text is present, copy the text into a view model, revalidate a zip code, or
 * send a two-factor code once six characters are typed. Kind 15 alone acts in afterTextChanged,
 * and beforeTextChanged does nothing.
 */
package app.ralvalix

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.auth.twofactor.TwoFactorAuthFragment
import app.automation2.EditCondition
import app.automation2.TwoFactorHandler
import app.automation2.TwoFactorTokenMapper
import bindings.PhoneNumberBinding as ActionBinding
import app.binding.StatusIconBinding
import app.binding.GeofenceSettingsBinding
import app.binding.PhoneVerifyBinding as InputBinding
import app.binding.MainBinding
import app.binding.StatusPanelBinding
import app.login.SignInFragment
import app.device.ui.DeviceSettingFragment as MainFragment
import app.device.ui.ivWifiInfo
import android.widget.ImageView
import app.media.AppUtils
import app.onvif.password.OnvifPasswordFragment
import app.settings.address.AddressFormFragment
import app.setup3.WifiPasswordFragment
import changepassword.ChangePasswordFragment
import com.drarano.uaprepository.model.Verify2Fa
import com.drarano.uaprepository.utils.urlEncode
import com.drarano.uaprepository.verify2faAuthCode
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel
import com.drarano.uaprepository.model.AccessToken
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The device name field's clear icon: the icon DeviceSettingFragment gives the name field's
 * edit-then-clear click (DeviceSettingLambda kind 2).
 */
private val MainBinding.clearIcon: ImageView get() = ivWifiInfo

/** The phone number screen's send button: it starts disabled and is enabled while the number field holds text. */
private val ActionBinding.clearButton get() = sendButton

/** The phone verify screen's verify button: it starts disabled and is enabled while the code field holds text. */
private val InputBinding.clearButton get() = verifyButton

/**
 * Owner and kind are captured without any check. A kind paired with the wrong owner type throws
 * ClassCastException only when the text first changes.
 */
internal fun TextChangeWatcher(owner: Any, kind: Int) = object : TextWatcher {

  override
  // Only kind 15 reacts here. The continue button is enabled for any non-empty text and disabled
  // when the text is emptied, while a null text leaves it as it was.
  fun afterTextChanged(_editable: Editable?) {
    when (kind) {
      15 -> {
        if (_editable != null) {
          (owner as StatusIconBinding).continueButton.isEnabled = _editable.length > 0
        }
      }
    }
  }

  override
  // Reads only the full current text; every kind ignores the start and count arguments.
  fun onTextChanged(_editable: CharSequence?, start: Int, count: Int, after: Int) {
    when (kind) {
      3 -> {
        val binding = owner as StatusPanelBinding
        // Shown while the text has at least one character, hidden when it is empty or null.
        AppUtils.setViewVisible(binding.sixthIcon, _editable != null && _editable.length > 0)
      }

      4 -> {
        val fragment = owner as SignInFragment
        // The whole text is stored on every change. A null text becomes the string "null" through
        // toString(), as it also does in kinds 5 and 14.
        fragment.signInViewModel.emailInput.value = _editable.toString()
      }

      5 -> {
        val fragment = owner as AddressFormFragment
        // The full text is revalidated on each keystroke, not just the changed span.
        AddressFormFragment.validateZip(fragment, _editable.toString())
      }

      6 -> {
        if (_editable != null) {
          // Null text leaves the send button as it was. Kind 7 disables its button on null instead.
          val length = _editable.length
          val binding = owner as ActionBinding
          // Typing one digit enables the button, and deleting the last one disables it again.
          if (length > 0) {
            AppUtils.enableView(binding.clearButton)
          } else {
            AppUtils.disableView(binding.clearButton)
          }
        }
      }

      7 -> {
        val binding = owner as InputBinding
        if (_editable != null && _editable.length != 0) {
          AppUtils.enableView(binding.clearButton)
        } else {
          AppUtils.disableView(binding.clearButton)
        }
      }

      9 -> {
        // TextUtils.isEmpty is true for null or zero length, so textFive shows only while the
        // field is blank and hides on the first character.
        val empty = TextUtils.isEmpty(_editable)
        val binding = owner as GeofenceSettingsBinding
        if (empty) {
          AppUtils.showView(binding.textFive)
        } else {
          AppUtils.hideView(binding.textFive)
        }
      }

      10 -> {
        val fragment = owner as TwoFactorAuthFragment
        if (_editable != null && _editable.length > 0) {
          // Any typed character clears the push cooldown flag, before the length check below.
          fragment.twoFactorViewModel.pushCooldown.value = false
        }
        // A complete code is verified right away.
        if (_editable != null && _editable.length >= 6) {
          // The check is for a length of six or more, not exactly six, so each further edit past
          // six characters starts another verification request.
          val model: SharedTwoFactorAuthenticationViewModel = fragment.twoFactorViewModel
          val code = _editable.toString()
          val token = model.token.value
          // Without a token or an account in the view model, nothing is sent and no error is
          // reported.
          if (token != null) {
            val account = model.account.value
            if (account != null) {
              val single: Single<Verify2Fa> = model.repository.verify2faAuthCode(account, token, code)
              // In this request chain, kind 1 turns the Verify2Fa reply into an access token
              // request. The mapper then pairs that result with the account, and kind 2 yields a
              // Flowable whose first item is taken.
              val withToken = single.flatMap { TwoFactorHandler(model, 1).apply(it) as Single<AccessToken> }
              val withAccount = withToken.map(TwoFactorTokenMapper(model, account))
              // firstOrError fails the chain if that Flowable completes without an item, and the
              // failure goes to the error handler.
              val withResult = withAccount.flatMap { (TwoFactorHandler(model, 2).apply(it) as Flowable<*>).firstOrError() }
              // Kind 3 runs when the chain is subscribed, and the requests run on the io
              // scheduler.
              val onIo = withResult.doOnSubscribe(TwoFactorHandler(model, 3)).subscribeOn(Schedulers.io())
              val scheduler: Scheduler = AndroidSchedulers.mainThread()
              // Results and errors arrive on the Android main thread.
              val onMain = onIo.observeOn(scheduler)
              // Kind 4 receives the success value, and kind 5 receives an error from any step.
              val observer = onMain.subscribe(TwoFactorHandler(model, 4), TwoFactorHandler(model, 5))
              // The subscription joins the view model's disposables, so whatever disposes that
              // collection also ends this request.
              model.disposables.add(observer)
            }
          }
        }
      }

      12 -> {
        // The fragment's viewBinding is cast to MainBinding, and any other binding type throws.
        val binding = (owner as MainFragment).viewBinding as MainBinding
        // The clear icon appears only while the name field holds text.
        AppUtils.setViewVisible(binding.clearIcon, _editable != null && _editable.length > 0)
      }

      14 -> {
        val fragment = owner as OnvifPasswordFragment
        // Each change overwrites addressLiveData with the whole text.
        fragment.onvifViewModel.addressLiveData.value = _editable.toString()
      }

      // Kinds 1, 2 and 13 do nothing in any callback. Kind 15 is listed so that it does not reach
      // the throwing fallback; its work is done in afterTextChanged.
      1, 2, 13, 15 -> {}

      // Kinds 0, 8 and the fallback stand in TextChangeWatcherLibraryParts: nothing in the app
      // creates them.
      else -> throw IllegalArgumentException("TextChangeWatcher kind $kind is not in the build")
    }
  }

  override
  // No kind reacts before a change.
  fun beforeTextChanged(_editable: CharSequence?, point: Int, end: Int, after: Int) {
  }

  private fun beforeDeviceNameChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeEndIconTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeInputLayoutTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeStatusTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeSignInTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeAddressChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeActionTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeInputTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun afterDeviceNameChanged(editable: Editable?) {}

  private fun afterStatusTextChanged(editable: Editable?) {}

  private fun afterSignInTextChanged(editable: Editable?) {}

  private fun afterAddressChanged(editable: Editable?) {}

  private fun afterActionTextChanged(editable: Editable?) {}

  private fun afterInputTextChanged(editable: Editable?) {}

  private fun afterPasswordChanged(editable: Editable?) {}

  private fun afterGeofenceTextChanged(editable: Editable?) {}

  private fun afterAuthCodeChanged(editable: Editable?) {}

  private fun afterQueryChanged(editable: Editable?) {}

  private fun afterMainTextChanged(editable: Editable?) {}

  private fun afterOnvifPasswordChanged(editable: Editable?) {}

  private fun afterWifiPasswordChanged(editable: Editable?) {}

  private fun beforePasswordChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeGeofenceTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeAuthCodeChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeQueryChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeMainTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeConditionTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeOnvifPasswordChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeFormTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun beforeWifiPasswordChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun onEndIconTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun onInputLayoutTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun onConditionTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}

  private fun onFormTextChanged(start: Int, count: Int, after: Int, text: CharSequence?) {}
}
