package app.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.drarano.uaprepository.model.Product
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Play purchase flow as MainActivity's controller runs it, against the billing stand-in. */
@RunWith(RobolectricTestRunner::class)
class InAppBillingControllerTest {
    private val controller = InAppBillingController(RuntimeEnvironment.getApplication()).apply {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun purchaseWithoutPlayEndsUnpaidAndGrantsNothing() {
        var paid: Boolean? = null
        var changed: Set<Purchase>? = null
        controller.onPurchasesChanged = { changed = it }
        controller.addProducts(listOf(Product(code = "basic", externalCode = "cloud_basic_monthly", originalJson = "{}")))

        controller.launchPurchaseFlow("cloud_basic_monthly", "", { paid = it })

        assertNull("no purchase is reported without Play", paid)
        assertNull(changed)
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
        assertTrue(changed!!.all { it.purchaseState == Purchase.PurchaseState.PURCHASED })
    }
}
