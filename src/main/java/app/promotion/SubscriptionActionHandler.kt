/*
 * Dispatches one of three unrelated actions from a single callback, chosen by which constructor
 * built it. The four fields hold different things per kind. For kind 0 they are the plan level,
 * promo code, interval and PromoCodeDialog. For kind 1 they are a SharedDeviceViewModel, two
 * strings and a completion lambda. For kind 2 they are a DeviceSelectFragment and three Ref
 * holders. invoke casts them back according to kind, so the local names at its start only describe
 * kind 0.
 */
package app.promotion

import android.graphics.Bitmap
import app.setup3.DeviceSelectFragment
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import java.io.Serializable
import kotlin.jvm.internal.Ref
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observable

/**
 * Callback shared by several screens: selects the promotion product matching the requested
 * level and interval (kind 0), runs a bitmap task on a device view model (kind 1),
 * or opens the solsalix page from device setup (kind 2).
 */
class SubscriptionActionHandler : (Any) -> Unit {

    /**
     * Selects the branch that invoke runs: 0, 1, or any other value for the device setup action.
     * Only the constructors set it.
     */
    val kind: Int
    val jsonData: Any?
    val deviceListener: Any?
    val deviceCallback: Serializable?
    val callback: Any?

    constructor(
        code: SharedDeviceViewModel, level: String, interval: String, callback: () -> Unit
    ) {
        this.kind = 1
        this.jsonData = code
        this.deviceListener = level
        this.deviceCallback = interval
        this.callback = callback
    }

    /**
     * The promo code here is the dialog's raw argument, and level is null when the dialog had no
     * arguments.
     */
    constructor(promoCode: String, level: Int?, fragment: PromoCodeDialog, interval: String?) {
        kind = 0
        jsonData = level
        deviceListener = promoCode
        deviceCallback = interval
        callback = fragment
    }

    constructor(
        fragment: DeviceSelectFragment, currentModule: Ref.ObjectRef<*>,
        deviceType: Ref.IntRef, accessoryId: Ref.IntRef
    ) {
        // The Ref holders are stored, not their elements, so invoke reads whatever values they
        // hold when it runs.
        this.kind = 2
        this.deviceListener = fragment
        this.deviceCallback = currentModule
        this.jsonData = deviceType
        this.callback = accessoryId
    }

    override fun invoke(data: Any) {
        val sku_level = jsonData
        val requested_sku_interval = deviceCallback
        val promoCode = deviceListener
        val fragment = callback

        when (kind) {
            0 -> {
                // An empty code does nothing; otherwise the requested level picks one of the
                // dialog's product lists.
                if ((promoCode as String).isNotEmpty()) {
                    val freeTrial = UiSubscription.PlanLevel.FREE_TRAIL.value
                    val basic = UiSubscription.PlanLevel.BASIC.value
                    val premium = UiSubscription.PlanLevel.PREMIUM.value
                    val pro = UiSubscription.PlanLevel.PRO.value
                    val lite = UiSubscription.PlanLevel.LITE.value
                    val proPlus = UiSubscription.PlanLevel.PRO_PLUS.value
                    fragment as PromoCodeDialog

                    // The level is compared with each PlanLevel's value. A null or unmatched level
                    // selects nothing and leaves the sheet open.
                    when (sku_level as Int?) {
                        freeTrial -> {
                            // 免費試用方案
                            for (product in fragment.freeTrialProducts) {
                                // A product matches only when both its interval and the requested
                                // one are MON, or both are YEA. For example, level premium with
                                // interval YEA takes the first yearly entry of premiumProducts.
                                // The sheet is dismissed, the product goes to the promotion view
                                // model, and the search stops at that first match; if none
                                // matches, nothing happens.
                                if (product.interval == "MON" && requested_sku_interval == "MON" || product.interval == "YEA" && requested_sku_interval == "YEA") {
                                    // 當前商品 => value
                                    fragment.dismissDialog()
                                    fragment.promotionViewModel.value.selectProduct(product)
                                    return
                                }
                            }
                        }

                        basic -> {
                            // 基本方案
                            for (product in fragment.basicProducts) {
                                if (product.interval == "MON" && requested_sku_interval == "MON" || product.interval == "YEA" && requested_sku_interval == "YEA") {
                                    // 當前商品 => value
                                    fragment.dismissDialog()
                                    fragment.promotionViewModel.value.selectProduct(product)
                                    return
                                }
                            }
                        }

                        premium -> {
                            // 高級方案
                            for (product in fragment.premiumProducts) {
                                if (product.interval == "MON" && requested_sku_interval == "MON" || product.interval == "YEA" && requested_sku_interval == "YEA") {
                                    // 當前商品 => value
                                    fragment.dismissDialog()
                                    fragment.promotionViewModel.value.selectProduct(product)
                                    return
                                }
                            }
                        }

                        pro -> {
                            // 專業方案
                            for (product in fragment.proProducts) {
                                if (product.interval == "MON" && requested_sku_interval == "MON" || product.interval == "YEA" && requested_sku_interval == "YEA") {
                                    // 當前商品 => value
                                    fragment.dismissDialog()
                                    fragment.promotionViewModel.value.selectProduct(product)
                                    return
                                }
                            }
                        }

                        lite -> {
                            // Lite 方案
                            for (product in fragment.liteProducts) {
                                if (product.interval == "MON" && requested_sku_interval == "MON" || product.interval == "YEA" && requested_sku_interval == "YEA") {
                                    // 當前商品 => value
                                    fragment.dismissDialog()
                                    fragment.promotionViewModel.value.selectProduct(product)
                                    return
                                }
                            }
                        }

                        proPlus -> {
                            // Pro Plus 方案
                            for (product in fragment.proPlusProducts) {
                                if (product.interval == "MON" && requested_sku_interval == "MON" || product.interval == "YEA" && requested_sku_interval == "YEA") {
                                    // 當前商品 => value
                                    fragment.dismissDialog()
                                    fragment.promotionViewModel.value.selectProduct(product)
                                    return
                                }
                            }
                        }
                    }

                }
                // Reached after an empty code or when no product matched, with the dialog still
                // open.
                return
            }

            1 -> {
                // data must be a Bitmap and the fields must follow the kind 1 constructor;
                // otherwise these casts throw ClassCastException.
                val image = data as Bitmap
                val model = jsonData as SharedDeviceViewModel
                val operate = callback as () -> Unit
                val disposables = model.disposables

                // Runs the bitmap task on a background scheduler and reports back on the main thread
                val task = Observable.fromCallable {
                    // saveBitmap receives the first string, the bitmap and the second string, in
                    // that order.
                    model.saveBitmap(deviceListener as String, image, deviceCallback as String)
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                // operate runs on the main thread once saveBitmap has returned.
                val observer = task.subscribe({ operate() }, { })
                // Keeps the subscription in the view model's disposables so it is disposed along
                // with them.
                disposables.add(observer)
                return
            }

            else -> {
                // The object element must be a String. The deviceType and accessoryId values are
                // read at call time and passed ahead of that string.
                val setupModel = (deviceListener as DeviceSelectFragment).setupModel
                val solsalixToken = (deviceCallback as Ref.ObjectRef<*>).element as String
                setupModel.openSolsalixPage(
                    (jsonData as Ref.IntRef).element, (callback as Ref.IntRef).element, solsalixToken
                )
                return
            }
        }
    }
}
