/*
 * Wraps the Play Billing client for subscription products. It keeps the app's Product records,
 * asks Play for their ProductDetails and for owned subscriptions, starts purchase or replacement
 * flows, and acknowledges completed purchases. Products enter through setProducts or addProducts.
 * Queries run at once if the client is ready, or from onBillingSetupFinished once a connection
 * started here completes. Both purchase query results and purchase-flow updates pass through
 * handlePurchases into the purchases set. activity must be assigned and details loaded before
 * launchPurchaseFlow can launch; the callback it stores is answered in onPurchasesUpdated.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.drarano.uaprepository.model.Product

/**
 * The controller registers itself as the listener for purchase updates, connection setup and
 * purchase queries, so every asynchronous billing result arrives at one of the overrides below.
 */
class InAppBillingController(private val context: Context) :
    PurchasesUpdatedListener, BillingClientStateListener, PurchasesResponseListener {

    /**
     * Holds only PURCHASED entries and is rebuilt on each handlePurchases call; insertion order
     * makes firstOrNull in launchPurchaseFlow pick the first one reported.
     */
    val purchases = LinkedHashSet<Purchase>()

    /**
     * Each entry's externalCode is used as the Play product ID when querying details and when
     * matching a flow request.
     */
    val products = mutableListOf<Product>()

    /**
     * Appended to on each successful details query, never cleared; findProductDetails returns the
     * first entry with a matching ID.
     */
    private val productDetailsList = mutableListOf<ProductDetails>()

    /**
     * Built on first access with this controller as the purchases listener.
     */
    private val billingClient by lazy { createBillingClient() }

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException;
     * launchPurchaseFlow reads it whenever it launches a flow.
     */
    lateinit var activity: Activity

    /**
     * Invoked only for purchase-flow updates (handlePurchases with garbageCollect true), not after
     * background purchase queries.
     */
    var onPurchasesChanged: ((Set<Purchase>) -> Unit)? = null

    private var purchaseCallback: ((IsPurchased: Boolean) -> Unit)? = null

    /** purchaseCallback under the name the subscription steps read and clear it by: set while a purchase flow waits for its result. */
    var pendingRequest: ((Boolean) -> Unit)?
        get() = purchaseCallback
        set(value) { purchaseCallback = value }

    /** Starts the connection if the client is not ready yet; returns true when a connection was started. */
    fun connectToBillingService(): Boolean {
        Log.d(TAG, "connectToPlayBillingService")
        // A true result tells callers that onBillingSetupFinished will run the queries; false
        // means the client is already ready and the caller must query itself.
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
            return true
        }
        return false
    }

    /** Replaces the store's product list, as the subscription steps hand it a fresh one. */
    /** connectToBillingService, under the names the plan detail screens call before a purchase. */
    fun connect() = connectToBillingService()
    fun initialize() = connectToBillingService()

    /**
     * Clearing first makes the list match productList exactly, apart from repeats removed by
     * addProducts.
     */
    fun setProducts(productList: List<Product>) {
        products.clear()
        addProducts(productList)
    }

    fun addProducts(productList: List<Product>) {
        // distinct removes repeats within productList only, so adding [A] when A is already stored
        // leaves two A entries.
        products.addAll(productList.distinct())

        // When already connected, only the new list's non-empty codes are queried; otherwise setup
        // will query codes from the whole products list.
        if (!connectToBillingService()) {
            querySubscriptionDetails(productList.map { it.externalCode }
                .filter { it.isNotEmpty() })

            queryPurchases()
        }
    }

    private fun createBillingClient(): BillingClient {
        return BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
    }

    /**
     * Every ID is requested as a subscription; results with any code other than OK are dropped.
     */
    private fun querySubscriptionDetails(list: List<String>) {
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                list.map { externalCode ->
                    QueryProductDetailsParams.Product.newBuilder().setProductId(externalCode)
                        .setProductType(BillingClient.ProductType.SUBS).build()
                }
            )
            .build()

        Log.d(TAG, "queryProductDetailsAsync for subs")
        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, detailsList ->
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    productDetailsList.addAll(detailsList)
                }
            }
        }
    }

    private fun queryPurchases() {
        Log.d(TAG, "queryPurchasesAsync called")

        // Subscriptions must be supported before querying; on a disconnect a reconnect is started
        // so setup can query again, and other codes do nothing.
        val featureResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        when (featureResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Results arrive in onQueryPurchasesResponse.
                billingClient.queryPurchasesAsync(
                    QueryPurchasesParams
                        .newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                    this
                )
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                connectToBillingService()
            }
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Log.d(TAG, "onBillingSetupFinished successfully")
                // Empty external codes are removed so no blank product ID is sent to Play.
                querySubscriptionDetails(products.map { it.externalCode }
                    .filter { it.isNotEmpty() })
                queryPurchases()
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                Log.d(TAG, billingResult.debugMessage)
            }
            else -> {
                Log.d(TAG, billingResult.debugMessage)
            }
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    fun launchPurchaseFlow(productExternalCode: String, offerId: String, callback: ((Boolean) -> Unit)?) {
        purchaseCallback = callback

        // If the product is unknown or its details have not arrived, no flow is launched and the
        // callback is not called.
        val product = products.find { it.externalCode == productExternalCode } ?: return

        val productDetails = findProductDetails(product) ?: return

        // Any owned subscription switches the flow to a replacement of that purchase.
        val token = purchases.firstOrNull()?.purchaseToken

        var offerToken = ""

        // With an offerId, only a matching offer is used and no match leaves an empty token;
        // without one, the first offer is used, e.g. offers [base, trial] give base's token.
        if (offerId.isNotEmpty()) {
            offerToken =
                productDetails.subscriptionOfferDetails?.find { it.offerId == offerId }?.offerToken ?: ""
        } else {
            offerToken =
                productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: ""
        }

        if (token == null) {
            val activity = this.activity
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
            )

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

            billingClient.launchBillingFlow(
                activity,
                billingFlowParams
            )

        } else {
            // The old subscription is identified by its purchase token, and WITH_TIME_PRORATION is
            // the Play replacement mode applied to the switch.
            val activity = this.activity
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build()
            )
            // Replace the currently owned subscription with the selected one.
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setSubscriptionUpdateParams(
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(token)
                        .setSubscriptionReplacementMode(
                            BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION
                        )
                        .build()
                )
                .build()

            billingClient.launchBillingFlow(
                activity,
                billingFlowParams
            )
        }

    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Updates are handled only while a purchase callback is set; without one, nothing is
        // stored, acknowledged or reported.
        purchaseCallback?.let {
            when(billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    val updatedPurchases = purchases?.toSet() ?: emptySet()
                    // garbageCollect true makes handlePurchases also notify onPurchasesChanged.
                    handlePurchases(updatedPurchases, garbageCollect = true)

                    // True only if at least one returned purchase is PURCHASED, so a pending
                    // purchase reports false.
                    purchaseCallback?.invoke(
                        updatedPurchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    )
                }
                BillingClient.BillingResponseCode.USER_CANCELED -> {

                    it(false)
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {

                    // A reconnect is started and the flow is reported as failed.
                    connectToBillingService()
                    purchaseCallback?.invoke(false)
                }
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {

                    it(false)
                }
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {

                    it(false)
                }
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> {

                    it(false)
                }
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {

                    it(false)
                }
                BillingClient.BillingResponseCode.ERROR -> {

                    it(false)
                }
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    Log.d(TAG, billingResult.debugMessage)
                    // Re-reading owned subscriptions refreshes purchases so a later launch takes
                    // the replacement path.
                    queryPurchases()

                    purchaseCallback?.invoke(false)
                }
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {

                    it(false)
                }
                else -> {
                    it(false)
                }
            }
        }
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchaseList: MutableList<Purchase>) {
        Log.d(TAG, "queryPurchasesAsync SUBS results: ${purchaseList.size}")

        // The response code is not checked, and garbageCollect false keeps onPurchasesChanged
        // silent.
        handlePurchases(purchaseList.toSet(), garbageCollect = false)
    }

    fun handlePurchases(purchases: Set<Purchase>, garbageCollect: Boolean) {
        // Example: one PENDING and one PURCHASED purchase leave only the PURCHASED one stored,
        // acknowledged if it was not yet.
        val completedPurchases = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }

        this.purchases.clear()
        this.purchases += completedPurchases

        completedPurchases.forEach { purchase ->
            if (!purchase.isAcknowledged) {
                acknowledgePurchase(purchase)
            }
        }

        if (garbageCollect) {
            onPurchasesChanged?.invoke(this.purchases)
        }

        this.purchases.firstOrNull()
    }

    fun acknowledgePurchase(purchase: Purchase) {
        // Acknowledging is skipped for anything not purchased or already acknowledged; the result
        // listener is empty, so outcomes are not tracked.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val purchaseToken = purchase.purchaseToken
            if (purchaseToken == null) {
                throw IllegalArgumentException("Purchase token must be set")
            } else {
                val params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build()
                billingClient.acknowledgePurchase(params) { }
            }
        }

    }

    fun findProductDetails(product: Product): ProductDetails? {
        // Returns null when details for this product's externalCode have not been loaded.
        return productDetailsList.find { it.productId == product.externalCode }
    }

    companion object {
        private const val TAG = "InAppBillingController"
    }
}
