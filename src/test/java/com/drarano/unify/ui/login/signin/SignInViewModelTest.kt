package com.drarano.unify.ui.login.signin

import android.os.Looper
import android.provider.Settings
import app.events.EmptyInputEvent
import cloud.CloudServer
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.readAccessToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import cloud.signUpActivated

/** Signing in through SignInViewModel and the app's Repository, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInViewModelTest {
    private lateinit var site: String
    private lateinit var repository: Repository
    private var signedIn = 0
    private var forgotPassword = 0

    @Before
    fun start() {
        site = "127.0.0.1:" + CloudServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric")
        repository = Repository(app)
    }

    @After
    fun stop() = CloudServer.stop()

    /** An account made through the app's sign-up call and activated by opening its mail's link. */
    private fun account(email: String, password: String) {
        repository.signUpActivated(site, email, password, "Ann", ucId = "robolectric")
        repository.logout(false).blockingAwait()
    }

    private fun model(email: String, password: String) = SignInViewModel(repository, { signedIn++ }, { forgotPassword++ }).apply {
        emailInput.value = email
        passwordInput.value = password
    }

    /** Runs the main looper until the sign-in has answered one way or the other. */
    private fun signIn(model: SignInViewModel) {
        model.signIn(false)
        val end = System.currentTimeMillis() + 20_000
        while (model.lastError.value == null && signedIn + forgotPassword == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun signInStoresTheTokenAndMovesOn() {
        account("ann@mail.example", "secret1")
        val model = model("ann@mail.example", "secret1")
        signIn(model)
        assertNull(model.lastError.value)
        assertEquals(1, signedIn)
        assertTrue(repository.readAccessToken().isNotEmpty())
        // SignInFragment loads the account's data (config, news, devices) once this is true.
        assertEquals(true, model.loading.value)
    }

    @Test
    fun aPasswordWithAccentedLettersSignsIn() {
        account("cy@mail.example", "grüße12")
        signIn(model("cy@mail.example", "grüße12"))
        assertEquals(1, signedIn)
        assertTrue(repository.readAccessToken().isNotEmpty())
    }

    @Test
    fun wrongPasswordReachesTheErrorStream() {
        account("bob@mail.example", "secret1")
        val model = model("bob@mail.example", "secret2")
        signIn(model)
        val error = model.lastError.value as OpenApiException
        assertEquals(400 to 13, error.statusCode to error.serverCode)
        assertEquals(0, signedIn)
        assertEquals("", repository.readAccessToken())
        assertEquals(false, model.loading.value)
    }

    @Test
    fun emptyPasswordAsksForInputWithoutARequest() {
        val model = model("ann@mail.example", "")
        model.signIn(false)
        assertTrue(model.lastError.value is EmptyInputEvent)
        assertEquals("", repository.readAccessToken())
    }
}
