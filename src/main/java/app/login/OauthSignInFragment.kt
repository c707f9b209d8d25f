/*
 * Shows the third-party sign-in or register screen and starts the Google, Facebook and Apple
 * sign-in flows. Provider buttons call the view model's connect, and each value of connectRequest
 * starts that provider through startProviderSignIn. Google answers in onActivityResult with
 * request code 999, and Facebook through its callback manager. The stored OAuth service, read
 * through openApi, decides in updateForProvider which options stay visible. The login helpers are
 * copied from the activity-scoped MainViewModel in onCreateViewHook and must be set before any
 * click or activity result arrives.
 */
package app.login

import app.login.GoogleTokenTask as o_2
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.media.FacebookLoginUtils
import app.media.GoogleLoginUtils
import app.binding.ToolbarBinding
import app.media.AppUtils
import app.media.AppleLoginUtils
import app.media.ReplaceSpan
import app.media.AppUtils.hideView as gone
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.showView as visible
import app.ui.base.BaseFragment
import com.drarano.uaprepository.OauthService
import com.drarano.uaprepository.readOauthService
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.login.main.LoginViewModel
import com.drarano.unify.ui.login.signin.OauthSignInViewModel
import com.drarano.unify.ui.login.signin.SignInViewModel
import com.facebook.CallbackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.facebook.login.LoginManager
import app.parcel.Callback2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import com.google.android.gms.common.api.ApiException
import app.scene2.SceneAdapter as i_2
import com.drarano.unify.ui.activity.MainActivity
import events.ErrorEvent
import events.ErrorType
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class OauthSignInFragment : BaseFragment<ToolbarBinding>() {
    val viewModel: OauthSignInViewModel by viewModel()

    private val parentViewModel: SignInViewModel by viewModel()
    /**
     * This view model is activity-scoped, so the login helpers taken from it are the instances the
     * activity holds.
     */
    private val mainViewModel: MainViewModel by activityViewModel()
    private val sharedAccountViewModel: LoginViewModel by viewModel()

    /**
     * All three helpers are assigned in onCreateViewHook. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var googleLoginUtils: GoogleLoginUtils
    lateinit var appleLoginUtils: AppleLoginUtils
    lateinit var facebookLoginUtils: FacebookLoginUtils

    /**
     * In the all-options view, true shows sign-in wording and false shows register wording. It
     * starts from the "isSignIn" argument and is flipped by the link in labelTwo.
     */
    var isSignIn: Boolean = false

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ToolbarBinding {
        return ToolbarBinding.inflate(inflater, container, false)
    }

    /**
     * Every activity result comes here. Request code 999 is the Google intent started in
     * startProviderSignIn, and every result, 999 included, is also passed on to the Facebook
     * callback manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val googleUtils = googleLoginUtils
        // Result of the Google sign-in screen
        if (requestCode == 999) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when Google sign-in fails or is cancelled. On
                // success, the account is executed through o_2 with kind 1.
                val account = task.getResult(ApiException::class.java)
                o_2(googleUtils, 1).execute(account)
            } catch (e: ApiException) {
                Log.e("GoogleLoginUtils", "signInResult:failed code = " + e.statusCode)
                // This is the listener that startProviderSignIn sets before launching. Its target
                // is cast back to this fragment only to get a log tag, and a null listener skips
                // the log.
                val listener = googleUtils.signInListener as i_2?
                if (listener != null) {
                    Log.d((listener.t as OauthSignInFragment).logTag(), "connect fail")
                }
            }
        }
        (facebookLoginUtils.callbackManager as CallbackManager).onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewReady() {
        // Every click on this screen uses the same 500L debounce value.
        viewBinding.backButton.setDebouncedClick(500L) {
            AppUtils.popBackStackWithBottomNav(this)
        }
        viewBinding.itemThree.setDebouncedClick(500L) {
            viewModel.openRegister()
        }
        // Going by these handlers, itemFive connects Google, itemTwo connects Apple, itemFour
        // connects Facebook and itemThree opens registration.
        viewBinding.itemFive.setDebouncedClick(500L) {
            viewModel.connect(OauthService.GOOGLE.value)
        }
        viewBinding.itemTwo.setDebouncedClick(500L) {
            viewModel.connect(OauthService.APPLE.value)
        }
        viewBinding.itemFour.setDebouncedClick(500L) {
            viewModel.connect(OauthService.FACEBOOK.value)
        }
        // When a provider is stored, labelFive is the advice line. Tapping it shows every option
        // again without clearing the stored provider.
        viewBinding.labelFive.setDebouncedClick(500L) {
            updateForProvider(null)
        }
    }

    override fun onCreateViewHook() {
        // A missing argument bundle or key leaves isSignIn false.
        isSignIn = arguments?.getBoolean("isSignIn") ?: false
        googleLoginUtils = mainViewModel.googleLoginUtils
        appleLoginUtils = mainViewModel.appleLoginUtils
        facebookLoginUtils = mainViewModel.facebookLoginUtils
    }

    override fun setupViews() {
        // True shows the progress controller, while false or null hides it.
        viewModel.isLoading.observeLiveData(this) {
            if (it == true) progressController.show() else progressController.hide()
        }
        viewModel.lastError.observeLiveData(this) {
            handleEvent(it)
        }
        viewModel.connectRequest.observeLiveData(this) { startProviderSignIn(it) }
        // OauthSignInCallback type 0 posts true here, and the screen is then redrawn for whichever
        // provider is now stored.
        viewModel.oauthLoading.observeLiveData(this) {
            if (it == true) {
                updateForProvider(viewModel.openApi.readOauthService())
            }
        }
    }

    override fun setupListeners() {
        // The back button is padded by the status bar height so it sits below the status bar.
        val statusHeight = AppUtils.getStatusBarHeight(context)
        viewBinding.backButton.setPadding(0, statusHeight, 0, 0)
        viewModel.openApi.readOauthService()

        // This is the initial all-visible state. The updateForProvider call at the end then
        // narrows it to the stored provider, if there is one.
        viewBinding.titleText.visibility = View.GONE
        viewBinding.itemFive.visibility = View.VISIBLE
        viewBinding.itemFour.visibility = View.VISIBLE
        viewBinding.itemTwo.visibility = View.VISIBLE
        viewBinding.itemOne.visibility = View.VISIBLE
        viewBinding.itemThree.visibility = View.VISIBLE

        val content = getString(R.string.sign_in_3rd_party_hint)
        val userLicenseAgreement = getString(R.string.terms_of_use)
        val privatePolicy = getString(R.string.privacy_policy)

        // The hint's %1$s and %2$s placeholders become tappable terms-of-use and privacy-policy
        // links. LinkMovementMethod is what lets those spans receive taps.
        viewBinding.labelThree.apply {
            text = AppUtils.makeClickableSpans(
                content, listOf(
                    ReplaceSpan("%1\$s", userLicenseAgreement) {
                        viewModel.openTermsOfUse()
                    },
                    ReplaceSpan("%2\$s", privatePolicy) {
                        viewModel.openPrivacyPolicy()
                    }
                )
            )
            movementMethod = LinkMovementMethod.getInstance()
        }

        // labelTwo's clickable text is set in updateForProvider, and this movement method is what
        // makes it respond to taps.
        viewBinding.labelTwo.apply {
            movementMethod = LinkMovementMethod.getInstance()
        }

        viewBinding.labelFive.paint.isUnderlineText = false

        updateForProvider(viewModel.openApi.readOauthService())
    }

    /**
     * The layout is chosen by exact string match against OauthService values, and null or any
     * other string shows every option. The local names don't follow onViewReady: for example,
     * fcbButton is itemFive, which connects Google. Each known-provider branch therefore leaves
     * only that provider's connect button visible, together with the title and labelFive.
     */
    fun updateForProvider(oauthService: String?) {
        val isFcb = oauthService == OauthService.FACEBOOK.value
        val advice = viewBinding.labelFive
        val googleLoginButton = viewBinding.itemThree
        val appleLoginButton = viewBinding.itemOne
        val oauthButton = viewBinding.itemTwo
        val fcbButton = viewBinding.itemFive
        val submitButton = viewBinding.itemFour
        val title = viewBinding.titleText
        val registerInstruction = viewBinding.labelTwo
        when {
            isFcb -> {
                title.visible()
                submitButton.visible()

                fcbButton.gone()
                oauthButton.gone()
                appleLoginButton.gone()
                googleLoginButton.gone()
                registerInstruction.gone()
                advice.visible()
            }
            oauthService == OauthService.GOOGLE.value -> {
                title.visible()
                submitButton.gone()

                fcbButton.visible()
                oauthButton.gone()
                appleLoginButton.gone()
                googleLoginButton.gone()
                registerInstruction.gone()
                advice.visible()
            }
            oauthService == OauthService.APPLE.value -> {
                title.visible()
                submitButton.gone()

                fcbButton.gone()
                oauthButton.visible()
                appleLoginButton.gone()
                googleLoginButton.gone()
                registerInstruction.gone()
                advice.visible()
            }
            else -> {
                // Unknown provider
                title.gone()
                submitButton.visible()

                fcbButton.visible()
                oauthButton.visible()
                appleLoginButton.visible()
                googleLoginButton.visible()
                registerInstruction.visible()
                advice.gone()

                // Here labelTwo is the same view as registerInstruction, and its link toggles
                // between the sign-in and register texts.
                val loginRedirect = viewBinding.labelOne
                val signup = viewBinding.labelFour
                val loginOption = viewBinding.labelTwo

                if (isSignIn) {
                    loginRedirect.text = getString(R.string.btn_mainview_sign_in)
                    signup.text = getString(R.string.desc_sign_in)
                    val login_back_desc = getString(R.string.sign_in_no_account_hint)
                    val sign_in = getString(R.string.create_new_account)

                    loginOption.text = AppUtils.makeClickableSpans(
                        login_back_desc, listOf(ReplaceSpan("%s", sign_in) {
                            // The redraw re-reads the stored provider, so if one has been saved
                            // since, the screen narrows to that provider instead of just switching
                            // wording.
                            isSignIn = !isSignIn

                            updateForProvider(viewModel.openApi.readOauthService())
                        })
                    )
                } else {
                    loginRedirect.text = getString(R.string.signin_title)
                    signup.text = getString(R.string.desc_register)

                    val register_desc = getString(R.string.sign_in_have_account_hint)
                    val register = getString(R.string.btn_mainview_sign_in)
                    loginOption.text = AppUtils.makeClickableSpans(
                        register_desc, listOf(ReplaceSpan("%s", register) {
                            isSignIn = !isSignIn

                            updateForProvider(viewModel.openApi.readOauthService())
                        })
                    )
                }

            }
        }
    }

    /** The view model's errors go to the activity's error handling, as account errors. */
    private fun handleEvent(error: Any?) {
        // With no MainActivity host, for example once the fragment is detached, the error is
        // dropped.
        val host = activity as? MainActivity ?: return
        MainActivity.handleError(host, ErrorEvent(ErrorType.ACCOUNT, error as Throwable?))
    }
}

/** The Google sign-in listener's fragment (SceneAdapter's target). */
private val i_2.t get() = target

/** Back from the sign-in page: the router's back, which also restores what the page hid. */
private fun AppUtils.popBackStackWithBottomNav(fragment: BaseFragment<*>) = fragment.presenter.navigateBack()

/**
 * Starts the provider's own sign-in. Google answers in onActivityResult (999), Facebook through the
 * activity's callback manager to Callback2 (kind 19), Apple through its Firebase task; each hands
 * its token to the view model's signInWithOauth (Apple's confirm dialog starts AppleLoginAction kind 0).
 */
private fun OauthSignInFragment.startProviderSignIn(service: String?) {
    // A null or unrecognised service matches no branch and starts nothing.
    when (service) {
        OauthService.GOOGLE.value -> {
            googleLoginUtils.signInListener = i_2(this, 10)
            // The request code 999 must match the check in onActivityResult, or the Google result
            // is never handled.
            startActivityForResult((googleLoginUtils.signInClient as GoogleSignInClient).signInIntent, 999)
        }
        OauthService.FACEBOOK.value -> {
            facebookLoginUtils.resultCallback = Callback2(this, 19)
            // Only the email read permission is requested.
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
        }
        OauthService.APPLE.value -> (requireActivity() as MainActivity).showDialog(
            DialogCondition(
                getString(R.string.apple_login_confirm_title),
                getString(R.string.config_apple_login_error),
                PositiveButton(label = getString(R.string.pop_btn_ok), action = AppleLoginAction(this, 0)),
                NeutralButton(getString(R.string.pop_btn_cancel), false)
            )
        )
    }
}
