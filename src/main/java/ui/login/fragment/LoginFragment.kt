/*
 * Builds the login screen, sends its buttons to the view model's callbacks, and answers the view
 * model's LiveData events with navigation, dialogs or a notification-permission request. Views are
 * bound by hand in createViewBinding, and setupViews attaches the observers. setupListeners wires
 * the clicks, starts three looping float animations and replays a one-shot sign-in flag from the
 * repository. Pressing login with a stored token fetches account info and publishes the e-mail
 * state on loginEvents. An unverified state leads to a resend dialog, whose success emits
 * signInEvents, whose observer shows the registration notice. onDestroyView cancels the animators
 * that setupListeners started.
 */
package ui.login.fragment

import app.media.AppUtils.observeLiveData
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.ui.base.BaseFragment
import base.PermissionResultListener
import app.binding.LoginFragmentBinding
import com.drarano.uaprepository.getAccountInfo
import com.drarano.uaprepository.readAccessToken
import com.drarano.uaprepository.resendEmail
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.login.main.LoginViewModel
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.media.AppUtils.setDebouncedClick as onClickDebounced
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginFragment : BaseFragment<LoginFragmentBinding>() {

    /**
     * Resolved lazily through Koin; its repository, callbacks, LiveData events and disposables are
     * all shared with the handlers below.
     */
    val viewModel: LoginViewModel by viewModel()

    /**
     * Holds every animator started in setupListeners so onDestroyView can cancel them; without it
     * the infinite animations would keep running after the view is gone.
     */
    private val floatAnimators = mutableListOf<ObjectAnimator>()

    /** The notification permission's answer changes nothing on this screen. */
    private val notificationPermissionResult = object : PermissionResultListener {
        override fun onPermissionGranted() {}
        override fun onPermissionDenied(requestCode: Int) {}
    }


    /**
     * img_background, img_logo and img_title are checked but not kept in the binding, so a layout
     * without them still fails here.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): LoginFragmentBinding {
        val view = inflater.inflate(R.layout.login_fragment, container, false)
        // Every listed child view is required; the first missing one is reported by its resource name
        var id = R.id.btn_login
        val btnLogin = ViewBindings.findChildViewById<Button>(view, id)
        if (btnLogin != null) {
            id = R.id.btn_sign_in
            val btnSignIn = ViewBindings.findChildViewById<TextView>(view, id)
            if (btnSignIn != null) {
                id = R.id.btn_sign_up
                val btnSignUp = ViewBindings.findChildViewById<TextView>(view, id)
                if (btnSignUp != null) {
                    id = R.id.img_background
                    if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                        id = R.id.img_float_first
                        val imgFloatFirst = ViewBindings.findChildViewById<ImageView>(view, id)
                        if (imgFloatFirst != null) {
                            id = R.id.img_float_second
                            val imgFloatSecond = ViewBindings.findChildViewById<ImageView>(view, id)
                            if (imgFloatSecond != null) {
                                id = R.id.img_float_third
                                val imgFloatThird = ViewBindings.findChildViewById<ImageView>(view, id)
                                if (imgFloatThird != null) {
                                    // The root is cast, not looked up, so a layout whose root is
                                    // not a ConstraintLayout throws ClassCastException instead of
                                    // the error below.
                                    val rootView = view as ConstraintLayout
                                    id = R.id.img_logo
                                    if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                                        id = R.id.img_title
                                        if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                                            return LoginFragmentBinding(
                                                rootView,
                                                btnLogin,
                                                btnSignIn,
                                                btnSignUp,
                                                imgFloatFirst,
                                                imgFloatSecond,
                                                imgFloatThird
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last ID tried, so if btn_sign_up is absent the message names
        // btn_sign_up, even though btn_login and btn_sign_in were found.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {

        // Only a value of exactly true goes to the login callback; false and null both take the
        // notification-permission path.
        viewModel.signUpEvents.observeLiveData(this) { goToSignInPage ->
            if (goToSignInPage == true) {
                viewModel.loginCallback.invoke()
            } else {
                // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices
                // skip the request entirely.
                if (android.os.Build.VERSION.SDK_INT >= 33) {
                    val repository = viewModel.repository
                    val isFirstTimeRequestNotificationPermission = repository.firstTimeRequestNotificationPermission()
                    if (isFirstTimeRequestNotificationPermission) {
                        // Request code 100 is used on both request paths, and the listener ignores
                        // the answer.
                        requestPermissionsFor(arrayListOf<String>("android.permission.POST_NOTIFICATIONS"), 100, notificationPermissionResult)
                    } else {

                        // After an earlier refusal, explain the notification permission before asking again
                        if (shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {


                            // Assumes the dialog controller is a MainActivity; any other host
                            // throws ClassCastException.
                            val dialogController = dialogController
                            val dialogConditionWithPositiveButtonCenterTitle = DialogCondition(
                                title = getString(R.string.app_name),
                                message = getString(R.string.msgRequestPermissionsForPushNotification),
                                right = PositiveButton(action = {
                                    requestPermissionsFor(arrayListOf<String>("android.permission.POST_NOTIFICATIONS"), 100, notificationPermissionResult)
                                }, label = getString(R.string.pop_btn_ok))
                            )
                            (dialogController as MainActivity).showDialog(dialogConditionWithPositiveButtonCenterTitle)
                        }

                    }
                }

            }
        }

        // The Boolean comes from the login click: emailVerified on success, or true when fetching
        // account info fails; null is ignored.
        viewModel.loginEvents.observeLiveData(this) { smartZoneEnabled ->

            if (smartZoneEnabled != null) {
                if (smartZoneEnabled) {
                    (activity as MainActivity).onLoginVerified()
                }
                else {

                    val dialogController = dialogController
                    // The neutral button just closes the dialog, while the positive one resends
                    // the e-mail and, on success, triggers the signInEvents dialog.
                    val dialogConditionWithPositiveButtonCenterTitle = DialogCondition(
                        title = getString(R.string.lblWelcomeBankIdOver),
                        message = getString(R.string.msgNotOpenSmsYet),
                        right = NeutralButton(action = {}, label = getString(R.string.pop_btn_ok), continueDisplay = false),
                        left = PositiveButton(action = {

                            viewModel.repository.resendEmail().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                                viewModel.signInEvents.value = true
                            }, { error ->
                                if (isAdded) {
                                    (dialogController as MainActivity).showDialog(DialogCondition(
                                        title = getString(R.string.app_name),
                                        message = error.localizedMessage.orEmpty(),
                                        right = PositiveButton(label = getString(R.string.pop_btn_ok))
                                    ))
                                }
                            }).also {
                                // The subscription is kept in the view model's disposables, not
                                // tied to this fragment's view.
                                viewModel.disposables.add(it)

                            }

                        }, label = getString(R.string.pop_btn_resend))
                    )
                    (dialogController as MainActivity).showDialog(dialogConditionWithPositiveButtonCenterTitle)
                }

            }
        }

        // The emitted value is ignored; any emission, including from the resend success above,
        // shows the registration notice.
        viewModel.signInEvents.observeLiveData(this) {


            val dialogController = dialogController
            val dialogConditionWithPositiveButtonCenterTitle = DialogCondition(
                title = getString(R.string.lblSuccessFullyRegistered),
                message = getString(R.string.msgVerifyEmail),
                right = PositiveButton(label = getString(R.string.pop_btn_ok))
            )
            (dialogController as MainActivity).showDialog(dialogConditionWithPositiveButtonCenterTitle)
        }

    }

    override fun setupListeners() {

        val binding = viewBinding

        binding.btnLogin.onClickDebounced(500) {

            // A non-empty stored token is treated as already logged in; otherwise the plain login
            // flow starts.
            val hasAccessToken = viewModel.repository.readAccessToken().isNotEmpty()

            if (hasAccessToken) {
                // Go on only once the account's e-mail state is known
                viewModel.repository.getAccountInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // Setting loginEvents hands control to its observer in setupViews, which
                    // either finishes login or offers to resend the e-mail.
                    viewModel.loginEvents.value = it.emailVerified
                }, {
                    // A failed account fetch is published as true, so the observer proceeds to
                    // onLoginVerified.
                    viewModel.loginEvents.value = true
                }
                ).also {
                    viewModel.disposables.add(it)
                }
            } else {
                viewModel.loginCallback.invoke()
            }
        }

        // Each button passes 500 to the debounced click helper, so rapid repeat taps do not fire
        // the callback twice.
        binding.btnSignIn.onClickDebounced(500) {
            viewModel.signInCallback.invoke()
        }

        binding.btnSignUp.onClickDebounced(500) {
            viewModel.signUpCallback.invoke()
        }

        // This button is not part of the hand-built binding, so it is looked up from the root at
        // setup time.
        binding.rootLayout.findViewById<TextView>(R.id.btn_oauth_sign_in).onClickDebounced(500) {
            viewModel.oauthSignInCallback.invoke(true)
        }

        // With REVERSE and INFINITE the image moves from -40 to 40 over 3000 ms, then back, a full
        // cycle of 6 seconds, forever.
        ObjectAnimator.ofFloat(binding.imgFloatSecond, "translationY", -40f, 40f).apply {
            duration = 3000L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            floatAnimators.add(this)
            start()
        }

        // The first and third images swing on X in opposite directions over 4000 ms and 8000 ms,
        // so the three motions drift out of step.
        ObjectAnimator.ofFloat(binding.imgFloatFirst, "translationX", 50f, -50f).apply {
            duration = 4000L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            floatAnimators.add(this)
            start()
        }

        ObjectAnimator.ofFloat(binding.imgFloatThird, "translationX", -50f, 50f).apply {
            duration = 8000L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            floatAnimators.add(this)
            start()
        }

        // The repository flag is read once and reset, so a true value sends the user to login only
        // on this visit.
        viewModel.signUpEvents.value = viewModel.repository.autoGoToSignInPage
        viewModel.repository.autoGoToSignInPage = false
    }

    override fun onDestroyView() {
        // Cancelling and clearing before the superclass call stops the looping animators, and a
        // recreated view starts a fresh list instead of adding to the old one.
        floatAnimators.forEach { it.cancel() }
        floatAnimators.clear()
        super.onDestroyView()
    }
}
