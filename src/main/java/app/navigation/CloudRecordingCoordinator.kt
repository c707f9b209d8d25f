/*
 * Decides which cloud recording screen a user reaches and opens it on one ActivityHost. With no
 * subscription, both cloud entry points check the device list, then the remote config's trial
 * flags, and fall back to the plans page. With a subscription, they go straight to the
 * subscription page. The other open methods put ids and flags in a Bundle for their fragment. The
 * to-methods wrap themselves in an action object with a kind number and invoke it at once.
 */
package app.navigation

import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.NoArgActionRef
import app.automation2.AfterAutoGen
import android.os.Bundle
import ui.freetrial.CloudRecordingFragment as CloudIntroFragment
import app.cloud.nodevice.CloudNoDeviceFragment
import app.devices.CameraSubscriptionFragment
import app.media.AppUtils
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.plans.PlansFragment
import app.specialoffer.SpecialOfferFragment
import app.support.SupportFragment
import app.subscription.SubscriptionDetailFragment2
import app.subscription.ui.SubscriptionFragment
import app.subscription2.OfferData
import app.subscription2.PlansFragment as PromotionFragment
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getUAPCfg
import com.drarano.uaprepository.model.PromotionContent
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription

class CloudRecordingCoordinator(
    val navigator: ActivityHost,
    val repository: Repository
) {
    /**
     * Routes the same way as openCloudRecording; only the subscribed case differs, where this one
     * clears the stack with replaceAllFragments.
     */
    fun openCloudRecordingDirect(
        uiSubscription: UiSubscription?,
        devices: List<UiDevice>?
    ) {
        // A device counts only if it has CLOUDNVRAGENT or CLOUDNVRMODEL and is not
        // controlledBy3rdParty. A null or empty list is true, so the no-device page shows. For
        // example, a single device with CLOUDNVRMODEL that a third party controls still gives
        // true.
        fun noCloudRecordingDevices(devices: List<UiDevice>?): Boolean {
            if (devices == null) return true
            return devices.all {
                !(it.feature.contains(Feature.CLOUDNVRAGENT) || it.feature.contains(Feature.CLOUDNVRMODEL)) || it.controlledBy3rdParty
            }
        }

        // A non-null subscription skips the device and trial checks entirely.
        when (uiSubscription) {
            null -> {
                when {
                    noCloudRecordingDevices(devices) -> FragmentHelper.replaceAllFragments(navigator,
                        CloudNoDeviceFragment()
                    )

                    // new_user_free_trial is checked before premium_free_trial, so when both are
                    // set the binding dialog wins. getUAPCfg is read again for the second flag
                    // only when the first is false.
                    repository.getUAPCfg().new_user_free_trial -> FragmentHelper.showBindingDialog(navigator, null)
                    repository.getUAPCfg().premium_free_trial -> FragmentHelper.showPremiumDialog(navigator, null)
                    else -> FragmentHelper.replaceFragment(navigator,PlansFragment())
                }
            }

            else -> FragmentHelper.replaceAllFragments(navigator,SubscriptionFragment())
        }
    }

    /**
     * Differs from openCloudRecordingDirect only when subscribed: SubscriptionFragment is shown
     * through showFragment with true, not replaceAllFragments.
     */
    fun openCloudRecording(
        uiSubscription: UiSubscription?,
        devices: List<UiDevice>?
    ) {
        // Same test as in openCloudRecordingDirect; the two copies decide the no-device page alike
        // only while they stay identical.
        fun noCloudRecordingDevices(devices: List<UiDevice>?): Boolean {
            if (devices == null) return true
            return devices.all {
                !(it.feature.contains(Feature.CLOUDNVRAGENT) || it.feature.contains(Feature.CLOUDNVRMODEL)) || it.controlledBy3rdParty
            }
        }

        when (uiSubscription) {
            null -> {
                when {
                    noCloudRecordingDevices(devices) -> FragmentHelper.replaceAllFragments(navigator,CloudNoDeviceFragment())
                    repository.getUAPCfg().new_user_free_trial -> FragmentHelper.showBindingDialog(navigator, null)
                    repository.getUAPCfg().premium_free_trial -> FragmentHelper.showPremiumDialog(navigator, null)
                    else -> FragmentHelper.replaceFragment(navigator,PlansFragment())
                }
            }

            else -> FragmentHelper.showFragment(navigator,SubscriptionFragment(),true)
        }
    }

    /**
     * showTrialDialog is stored under is_one_year_free, not under a name of its own.
     */
    fun openCloudSubscribed(after_subscript: Boolean, showTrialDialog: Boolean) {
        val fragment= CameraSubscriptionFragment()
        val bundle = Bundle()
        bundle.putBoolean("key_after_subscript",after_subscript)
        bundle.putBoolean("is_one_year_free", showTrialDialog)
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator,fragment,true)
    }

    fun openCloudIntro() {
        val fragment= CloudIntroFragment()
        FragmentHelper.replaceFragment(navigator,fragment)
    }

    fun openCloudOffer(
        data: OfferData
    ) {
        val fragment= SubscriptionDetailFragment2()
        val bundle = Bundle()
        // The product id is null when productDetail is null. The offer id is never null here.
        bundle.putString("key_product_id",data.productDetail?.productId)
        bundle.putString("key_offer_id",data.subscriptionOfferDetail?.offerId?: "")
        // The product and its pricing phases are set as fields on the fragment, next to the
        // arguments, not put in the bundle.
        fragment.product=data.uiProduct
        fragment.priceList=data.pricingPhaseList
        fragment.arguments = bundle
        FragmentHelper.replaceFragment(navigator,fragment)
    }

    fun openPromotion(settings: PromotionContent.Settings) {
        val fragment= PromotionFragment()
        val bundle = Bundle()
        fragment.offerCodes.clear()
        fragment.offerCodes=AppUtils.collectOfferEntries(settings.offer)
        fragment.arguments = bundle
        FragmentHelper.replaceFragment(navigator,fragment)
    }

    /**
     * Opens SpecialOfferFragment for one device, replacing the whole stack; the flag and the ids
     * go into its arguments.
     */
    fun openCloudDeviceSettings(
        solsalixId: String,
        uid: Int,
        idx: Int,
        isFlag: Boolean
    ) {
        val fragment = SpecialOfferFragment()
        val bundle = Bundle()
        // isFlag travels under key_type. The id key here is key_solsalixID with a capital ID, not
        // the key_solsalixId used elsewhere.
        bundle.putBoolean("key_type", isFlag)
        bundle.putString("key_solsalixID", solsalixId)
        bundle.putInt("key_uid", uid)
        bundle.putInt("key_idx", idx)
        fragment.arguments = bundle
        FragmentHelper.replaceAllFragments(navigator,fragment)
    }

    /** Opens what the auto-generated subscription step leads to; the routes are SubscriptionActionFunction's kind 5. */
    fun afterAutoGenGoToWhere(afterAutoGen: AfterAutoGen, subscription: UiSubscription?) {
        SubscriptionActionFunction(2, this, CloudRecordingCoordinator::class.java, "afterAutoGenGoToWhere",
            "afterAutoGenGoToWhere(Lapp/automation2/AfterAutoGen;Lcom/drarano/unify/model/UiSubscription;)V", 0, 5)
            .invoke(afterAutoGen, subscription)
    }

    /**
     * The three no-argument routes differ only in name, descriptor and NoArgActionRef kind: 4, 3
     * and 6.
     */
    fun toSubscriptionPage() {
        NoArgActionRef(0, this, CloudRecordingCoordinator::class.java, "toSubscriptionPage", "toSubscriptionPage()V", 0, 4).invoke()
    }

    fun toPlansPage() {
        NoArgActionRef(0, this, CloudRecordingCoordinator::class.java, "toPlansPage", "toPlansPage()V", 0, 3).invoke()
    }

    fun toIntroductionPage() {
        NoArgActionRef(0, this, CloudRecordingCoordinator::class.java, "toIntroductionPage", "toIntroductionPage()V", 0, 6).invoke()
    }

    /** The cloud recording page for a subscription and its devices, as SubscriptionActionFunction's kind 14 opens it. */
    fun toSubscriptionPage(uiSubscription: UiSubscription?, devices: List<UiDevice>?) = openCloudRecording(uiSubscription, devices)

    /**
     * The subscription page's restore step when the config offers new-user trials and the user has
     * promotions: the plan offers for subscribing, as openCloudRecording's new_user_free_trial branch.
     */
    fun toPlanSubscriptionPage() = FragmentHelper.showBindingDialog(navigator, null)

    /** The support web page (the account info entry "Support"), from the no-supported-device page. */
    fun toSupportDeviceWebPage() = FragmentHelper.showFragment(navigator, SupportFragment(), true)
}
