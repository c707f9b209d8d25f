package com.drarano.unify.ui.login

import android.Manifest
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.agreements.AgreementsFragment
import app.auth.twofactor.TwoFactorAuthFragment
import app.confirm.ConfirmPageFragment
import app.login.SignInFragment
import app.signup.SignUpFragment
import cloud.CloudServer
import cloud.accountInfo
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getUAPCfg
import com.drarano.uaprepository.readAccessToken
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.startProviders
import com.drarano.unify.ui.activity.MainActivity
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ui.login.fragment.LoginFragment

/** The account jobs from the login page, with the app as the manifest joins it and the cloud stand-in's account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class AccountJobsTest {
    private val email = "ada@example.test"
    private lateinit var activity: MainActivity

    @After
    fun stop() {
        System.clearProperty("cloud.account")
        System.clearProperty("cloud.account.info")
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
    }

    /** The stand-in with the account (its fields as the cloud keeps them), the app started at the login page. */
    private fun start(info: String) {
        System.setProperty("cloud.account", "$email:secret-1")
        System.setProperty("cloud.account.info", info)
        CloudServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
        startProviders(app)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun page(): Fragment = activity.supportFragmentManager.fragments.last { it.isVisible }

    /** Runs the main looper until [done] (a busy machine may take long; a minute at most). */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun awaitPage(name: String) = await { page().javaClass.simpleName == name }

    /** Login page, sign-in page, e-mail and password, Sign in. */
    private fun signIn() {
        (page() as LoginFragment).viewBinding.btnLogin.performClick()
        awaitPage("SignInFragment")
        Thread.sleep(600)   // as a person types: the app drops a page shown within 500 ms of the last (FragmentHelper.showFragment)
        (page() as SignInFragment).signInViewModel.apply {
            emailInput.value = email
            passwordInput.value = "secret-1"
            signIn(false)
        }
    }

    /** Once the account's data has loaded, ticks the box and accepts on the agreements page. */
    private fun acceptAgreements() {
        await { activity.mainViewModel.loadingState.value == true }
        awaitPage("AgreementsFragment")
        (page() as AgreementsFragment).viewBinding.apply {
            checkboxLayout!!.performClick()
            button!!.performClick()
        }
    }

    @Test
    fun theLoginPagesThirdPartySignInStartsEachProvidersOwnWhoseFailureTheAppShows() {
        start("")
        page().requireView().findViewById<TextView>(R.id.btn_oauth_sign_in).performClick()
        awaitPage("OauthSignInFragment")
        val providers = page().requireView()
        providers.findViewById<android.view.View>(R.id.item_five).performClick()   // Google
        val google = shadowOf(activity).nextStartedActivityForResult
        Thread.sleep(600)
        providers.findViewById<android.view.View>(R.id.item_four).performClick()   // Facebook, after Google's
        val facebook = shadowOf(activity).nextStartedActivityForResult
        // Facebook's sign-in activity, run for the app as Android runs it, finds neither its app nor the Internet
        // permission (Robolectric grants none) and hands back its failure, which the app shows
        val controller = Robolectric.buildActivity(com.facebook.FacebookActivity::class.java, facebook.intent)
        shadowOf(controller.get()).setCallingActivity(activity.componentName)
        val done = controller.setup().get()
        shadowOf(activity).receiveResult(facebook.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        val shown = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.message)?.text?.toString() }
        await { shown() != null }

        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity" to activity.getString(R.string.something_wrong_please_relogin),
            google.intent.component!!.className to shown())
    }

    @Test
    fun theSignUpFormsNewsTickReachesTheCloud() {
        start("")
        (page() as LoginFragment).viewBinding.btnSignIn.performClick()
        awaitPage("SignUpFragment")
        (page() as SignUpFragment).viewBinding.apply {
            emailInput.setText("pia@example.test")
            passwordInput.setText("Secret-123")
            nameInput.setText("Secret-123")   // the confirmation
            checkOne.isChecked = true   // the news
            checkTwo.isChecked = true
            saveButton.performClick()
        }
        await { ShadowDialog.getLatestDialog()?.isShowing == true }   // the sign-up's answer
        assertEquals(true, accountInfo("pia@example.test")["receive_news"])
    }

    @Test
    fun theSignUpAgreementLinesTermsLinkOpensTheTermsPage() {
        start("")
        (page() as LoginFragment).viewBinding.btnSignIn.performClick()
        awaitPage("SignUpFragment")
        await { activity.mainViewModel.repository.getUAPCfg().webPages.isNotEmpty() }   // the start's config download
        val line = (page() as SignUpFragment).viewBinding.errorText
        val terms = (line.text as android.text.Spanned).let { it.getSpans(0, it.length, android.text.style.ClickableSpan::class.java)
            .single { span -> it.subSequence(it.getSpanStart(span), it.getSpanEnd(span)).toString() == activity.getString(R.string.terms_of_use) } }
        terms.onClick(line)
        awaitPage("TermsOfUseFragment")
        assertEquals("https://www.service.example/help/term_of_use?lang=en", shadowOf((page() as app.legal.TermsOfUseFragment).viewBinding.webView).lastLoadedUrl)
    }

    @Test
    fun termsNotAcceptedLeadToTheAgreementsWhoseAcceptanceTheCloudKeeps() {
        start("tos_agree=false,privacy_policy_agree=false")
        signIn()
        acceptAgreements()
        awaitPage("DashboardFragment")
        assertEquals("DashboardFragment", page().javaClass.simpleName)
        assertEquals(true, accountInfo(email)["tos_agree"])
    }

    @Test
    fun aV1AccountIsMigratedAfterTheAgreements() {
        start("tos_agree=false,uap_v2_migrated=0")
        signIn()
        acceptAgreements()
        awaitPage("ConfirmPageFragment")
        (page() as ConfirmPageFragment).viewBinding.actionButton.performClick()
        awaitPage("ButtonFragment")
        assertEquals("ButtonFragment", page().javaClass.simpleName)
        assertEquals(1, (accountInfo(email)["uap_v2_migrated"] as Number).toInt())
    }

    @Test
    fun aTwoFactorSignInTakesTheMailedCodeAfterAWrongOne() {
        start("2fa=true")
        signIn()
        awaitPage("TwoFactorAuthFragment")
        val pin = (page() as TwoFactorAuthFragment).viewBinding.pinInput
        pin.setText("000000")
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("", activity.mainViewModel.repository.readAccessToken())
        pin.setText(CloudServer.cloud().signInCode(email))
        await { activity.mainViewModel.repository.readAccessToken().isNotEmpty() }
        assertTrue(activity.mainViewModel.repository.readAccessToken().isNotEmpty())
    }

    @Test
    fun aMigratedAccountSeesTheNewsPopUp() {
        // Location and Bluetooth granted before, so the dashboard asks nothing: the app drops the news while another dialog shows
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        // and the dashboard's location prompt answered before (it would hold the news back, in a queue, when it came first)
        Repository(RuntimeEnvironment.getApplication()).saveLocationPremission(false)
        start("")
        signIn()
        await { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.title)?.text.toString() == "Cloud stand-in" } }
        assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.title)?.text.toString() == "Cloud stand-in" })
    }
}
