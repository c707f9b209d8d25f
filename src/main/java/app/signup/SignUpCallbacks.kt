/*
 * Carries out one sign-up screen action, chosen by type, acting as a click handler, a view-model
 * observer or a text-field reaction. The click types toggle password visibility or submit the
 * sign-up request, whose Rx chain reports back through SignUpResultHandler and is tracked in the
 * view model. The observer types turn errors into dialogs, show or hide progress, announce success
 * and check the password fields. The two password types end by refreshing the submit button.
 * Dialog buttons hand their actions to SignUpActionLambda.
 */
package app.signup

import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.binding.RegistrationFormBinding
import app.checkout.ActionFunction
import app.media.AppUtils
import com.drarano.uaprepository.getAndroidId
import com.drarano.uaprepository.model.EmailNotVerify
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.SignUpRequest
import com.drarano.uaprepository.signUp
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Lambda

class SignUpCallbacks(
    private val fragment: SignUpFragment,
    private val type: Int,


) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (type) {
            // The close button hands control back through the view model's callback.
            0 -> {
                fragment.viewModel.runCallback()
            }
            // The password eye icon flips passwordInput between the two input types and swaps
            // iconTwo's image to match; any type other than 129 counts as visible, so the next tap
            // hides it.
            1 -> {
                val registrationFormBinding = fragment.viewBinding as RegistrationFormBinding
                // 129 = hidden password, 145 = visible password
                if (registrationFormBinding.passwordInput.inputType == 129) {
                    registrationFormBinding.iconTwo.setImageResource(R.drawable.ic_eye)
                    registrationFormBinding.passwordInput.inputType = 145
                } else {
                    registrationFormBinding.iconTwo.setImageResource(R.drawable.ic_eye_lined)
                    registrationFormBinding.passwordInput.inputType = 129
                }
            }
            // Applies the same toggle to nameInput, driven by iconOne.
            2 -> {
                val registrationFormBinding2 = fragment.viewBinding as RegistrationFormBinding
                if (registrationFormBinding2.nameInput.inputType == 129) {
                    registrationFormBinding2.iconOne.setImageResource(R.drawable.ic_eye)
                    registrationFormBinding2.nameInput.inputType = 145
                } else {
                    registrationFormBinding2.iconOne.setImageResource(R.drawable.ic_eye_lined)
                    registrationFormBinding2.nameInput.inputType = 129
                }
            }
            // Submit builds the request from the view model's current inputs; each value read with
            // !! must already be set, or a NullPointerException stops the submit before any
            // request is made.
            3 -> {
                val model = fragment.viewModel
                val email = model.emailInput.value!!
                val password = model.passwordInput.value!!
                val repository = model.openApi
                val language = repository.getLanguage()
                val optIn = model.termsAccepted.value!!
                val androidId = repository.getAndroidId()
                val name = model.nameInput.value!!
                // age_claim is always sent as false, whatever the form shows.
                val request: Single<String> = repository.signUp(
                    "",
                    SignUpRequest(email, password, name, language = language, receive_news = optIn, uc_id = androidId, age_claim = false)
                )
                // Handler 0 runs at subscription; the call runs on the IO scheduler, and results
                // arrive on the main thread, success to handler 1 and failure to handler 2.
                val subscribed = request.doOnSubscribe(SignUpResultHandler(model, 0)).subscribeOn(Schedulers.io())
                val observed = subscribed.observeOn(AndroidSchedulers.mainThread())
                val observer = observed.subscribe(SignUpResultHandler(model, 1), SignUpResultHandler(model, 2))
                // Storing the disposable in the view model ties the request to the view model's
                // disposables.
                model.disposables.add(observer)
            }
            // Observer of lastError, which picks a dialog by the kind of error. For example, an
            // OpenApiException with status 400 and server code 15 gets the account-exists dialog,
            // whose OK has no action. Status 400 with server code 16 gets a dialog showing both
            // codes, whose OK runs the view model's callback.
            4 -> {
                // A null value makes this cast throw.
                val error = p1 as Throwable
                if (error is OpenApiException) {
                    if (error.statusCode == 400) {
                        if (error.serverCode == 15) {
                            val controller = fragment.dialogController as MainActivity
                            controller.showDialog(
                                DialogCondition(
                                    fragment.getString(R.string.there_is_no_account),
                                    fragment.getString(R.string.already_account_exists),
                                    PositiveButton(null, fragment.getString(R.string.pop_btn_ok))
                                )
                            )
                        } else {
                            // Any other server code under status 400 shows the raw codes;
                            // SignUpActionLambda type 0 falls to its else branch and runs the
                            // callback.
                            val controller = fragment.dialogController as MainActivity
                            controller.showDialog(
                                DialogCondition(
                                    "Status Code : ${error.statusCode}",
                                    "Server Code : ${error.serverCode}",
                                     PositiveButton(SignUpActionLambda(
                                            fragment,
                                            0
                                        ),
                                        fragment.getString(R.string.pop_btn_ok)
                                    )
                                )
                            )
                        }
                    } else {
                        // Statuses other than 400 show the same codes, and type 1 also ends by
                        // running the callback.
                        val controller = fragment.dialogController as MainActivity
                        controller.showDialog(DialogCondition("Status Code : ${error.statusCode}", "Server Code : ${error.serverCode}", PositiveButton(SignUpActionLambda(fragment, 1), fragment.getString(R.string.pop_btn_ok))))
                    }
                } else {
                    // For an unverified email, OK resets the view model and then runs the
                    // callback, and the neutral button sends the verification email again.
                    if (error is EmailNotVerify) {
                        val controller = fragment.dialogController as MainActivity
                        controller.showDialog(
                            DialogCondition(
                                fragment.getString(R.string.upgradeAdaptiveAndWarranty),
                                fragment.getString(R.string.email_not_verify),
                                PositiveButton(SignUpActionLambda(
                                        fragment,
                                        2
                                    ), fragment.getString(R.string.pop_btn_ok)
                                ),
                                NeutralButton(fragment.getString(R.string.pop_btn_resend), false, SignUpActionLambda(
                                        fragment,
                                        3
                                    ))
                            )
                        )
                    } else {
                        // Any other error shows its own message, or an empty message when it has
                        // none.
                        val controller = fragment.dialogController as MainActivity
                        val title = fragment.getString(R.string.title_error)
                        controller.showDialog(
                            DialogCondition(
                                title, error.message ?: "", PositiveButton(SignUpActionLambda(
                                        fragment,
                                        4
                                    ), "OK"
                                )
                            )
                        )
                    }
                }
            }
            // Observer of isLoading, which shows or hides the progress controller to match the
            // value.
            5 -> {

                val booleanValue = p1 as Boolean
                if (booleanValue) {
                    fragment.progressController.show()
                } else {
                    fragment.progressController.hide()
                }
            }
            // Observer of events; the value is ignored, and each emission shows the success
            // dialog, whose OK runs the view model's callback.
            6 -> {

                val controller = fragment.dialogController as MainActivity
                val title = fragment.getString(R.string.dialog_title_signup_success)
                val message = fragment.getString(R.string.msg_signup_success)
                controller.showDialog(
                    DialogCondition(
                        title,
                        message,
                        PositiveButton(
                            SignUpActionLambda(fragment, 5),
                            fragment.getString(R.string.pop_btn_ok)
                        )
                    )
                )
            }
            // Observer of passwordInput: shows iconTwo only for non-empty text, checks the
            // password's strength through ActionFunction on the binding, then refreshes submit.
            7 -> {

                val password = p1 as String
                val registrationFormBinding3 = fragment.viewBinding as RegistrationFormBinding
                AppUtils.setViewVisible(registrationFormBinding3.iconTwo, password.length > 0)
                AppUtils.validateStrongPassword(password) { strong, message -> ActionFunction(registrationFormBinding3, 5)(strong, message) }
                fragment.updateSubmitButton()
            }
            else -> {

                // Observer of confirmInput, which compares against the text currently in
                // passwordInput. For example, password abc1 and confirm abc sets the mismatch
                // error on nameLayout. An empty confirm clears the error, so an untouched field
                // never shows it.
                val confirm = p1 as String
                val registrationFormBinding4 = fragment.viewBinding as RegistrationFormBinding
                AppUtils.setViewVisible(registrationFormBinding4.iconOne, confirm.length > 0)
                val textInputLayout = registrationFormBinding4.nameLayout
                if (confirm.length > 0 && confirm != registrationFormBinding4.passwordInput.text.toString()) {
                    textInputLayout.error = fragment.getString(R.string.error_name_mismatch)
                } else {
                    textInputLayout.error = null
                }
                // Runs after the error is set or cleared, because updateSubmitButton reads
                // nameLayout.error.
                fragment.updateSubmitButton()
            }
        }
    }
}
