package app.billing

import android.app.Activity
import android.provider.Settings
import cloud.CloudServer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getProductList
import com.drarano.uaprepository.getSubscriptionHistory
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.PurchaseRequest
import com.drarano.uaprepository.uploadReceipt
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import cloud.signUpActivated

/** Buying a cloud-recording plan: the plans come from the cloud, the purchase goes to Play (the stand-in). */
@RunWith(RobolectricTestRunner::class)
class InAppBillingControllerTest {
    private lateinit var repository: Repository
    private val controller = InAppBillingController(RuntimeEnvironment.getApplication()).apply {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Before
    fun start() {
        val site = "127.0.0.1:" + CloudServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "b1c2d3e4")
        repository = Repository(app)
        repository.signUpActivated(site, "buyer@example.test", "secret-1", "Ann")
        repository.getUserTokenByUserPass("buyer@example.test", "secret-1").subscribeOn(Schedulers.io()).blockingGet()
    }

    @After
    fun stop() {
        repository.locale.close()
        CloudServer.stop()
    }

    @Test
    fun plansComeFromTheCloudAndABuyWithoutPlayEndsUnpaidAndGrantsNothing() {
        // As SharedSubscriptionViewModel.loadProducts hands the cloud's plans to the controller.
        val products = repository.getProductList().subscribeOn(Schedulers.io()).blockingFirst()
        controller.products.addAll(products)
        assertEquals(listOf("cnvr_basic_m", "cnvr_premium_y", "cnvr_premium_m"), products.map { it.code })

        var paid: Boolean? = null
        controller.connectToBillingService()
        controller.launchPurchaseFlow("cnvr_basic_monthly", "", { paid = it })

        assertNull("no purchase is reported without Play", paid)
        assertTrue(controller.purchases.isEmpty())
        val receipt = PurchaseRequest.Receipt("app", "cnvr_basic_monthly", 1L, "forged", 0, true)
        val refused = runCatching { repository.uploadReceipt(receipt).subscribeOn(Schedulers.io()).blockingFirst() }.exceptionOrNull()
        assertTrue("the cloud verifies the receipt: $refused", refused is OpenApiException || refused?.cause is OpenApiException)
        assertTrue(repository.getSubscriptionHistory().subscribeOn(Schedulers.io()).blockingFirst().isEmpty())
    }

    @Test
    fun onlyACompletedPurchaseCountsAsPaid() {
        val results = mutableListOf<Boolean>()
        var changed: Set<Purchase>? = null
        controller.onPurchasesChanged = { changed = it }
        controller.launchPurchaseFlow("unknown", "", { results += it })
        val ok = BillingResult(BillingClient.BillingResponseCode.OK, "")

        controller.onPurchasesUpdated(ok, mutableListOf(Purchase("""{"purchaseToken":"t1","purchaseState":4}""", "s")))
        controller.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.USER_CANCELED, ""), null)
        controller.onPurchasesUpdated(ok, mutableListOf(Purchase("""{"purchaseToken":"t2","purchaseState":1}""", "s")))

        assertEquals(listOf(false, false, true), results)
        assertEquals(listOf("t2"), changed!!.map { it.purchaseToken })
        assertEquals(setOf("t2"), controller.purchases.map { it.purchaseToken }.toSet())
    }
}
