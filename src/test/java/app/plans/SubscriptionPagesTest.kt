package app.plans

import android.os.Looper
import android.provider.Settings
import android.widget.CheckBox
import android.widget.TextView
import app.devicelist.WelbenorCamerasFragment
import app.welbenor.pincode.WelbenorPinCodeDialog
import androidx.recyclerview.widget.RecyclerView
import app.devices.CameraSubscriptionFragment
import cloud.CloudServer
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getConfig
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.getWelbenorSettings
import com.drarano.uaprepository.setWelbenorSettings
import app.settings.address.AddressFormFragment
import app.callbacks2.WelbenorProfileFragment
import com.google.firebase.auth.PhoneAuthProvider
import welbenor.phone.WelbenorPhoneNumberFragment
import welbenor.phone.WelbenorPhoneVerifyFragment
import com.drarano.unify.page
import com.drarano.unify.idle
import com.drarano.unify.tap
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.startProviders
import com.drarano.unify.ui.activity.MainActivity
import com.google.firebase.FirebaseApp
import io.reactivex.rxjava3.schedulers.Schedulers
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import app.promotion.PromoCodeDialog
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.uaprepository.model.PromotionStoreCode
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import android.content.Intent

/** The cloud plan pages and the shop as the drawer opens them, for an account with one camera. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class SubscriptionPagesTest {
    private val email = "ada@example.test"
    private lateinit var controller: ActivityController<MainActivity>

    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
    }

    /** Signed in with the camera "Porch", MainActivity started and every shared view model loaded. */
    private fun loaded(plan: String? = null, devices: String = "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Porch", setUp: (Repository) -> Unit = {}): MainActivity {
        System.setProperty("cloud.account", "$email:secret-1")
        System.setProperty("cloud.device", devices)
        try { CloudServer.start(0) } finally { System.clearProperty("cloud.account"); System.clearProperty("cloud.device") }
        plan?.let { CloudServer.cloud().grantSubscription(email, it, System.currentTimeMillis() / 1000 + 86_400) }
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
        val repository = Repository(app)
        repository.getUserTokenByUserPass(email, "secret-1").subscribeOn(Schedulers.io()).blockingGet()
        repository.getConfig().subscribeOn(Schedulers.io()).blockingGet()   // the device catalogue, as the sign-in loads it
        setUp(repository)
        startProviders(app)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        activity.reloadAll()
        until { activity.mainViewModel.loadingState.value == true && activity.deviceViewModel.devices.value?.any { it.isSupportCloudRecording } == true }
        return activity
    }

    /** Runs the main looper until [done], for up to five seconds. */
    private fun until(done: () -> Boolean) = repeat(250) {
        if (!done()) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun MainActivity.awaitPage(name: String) = until { page().javaClass.simpleName == name }

    /** Closes the start's news and tips, which MainActivity shows one at a time before any other pop-up, by their buttons as a user does (the news is then read, and a later fetch of it shows it no more). */
    private fun closeTheStartsPopUps() = repeat(3) {
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            listOf(R.id.top, R.id.right).map { dialog.findViewById<android.view.View>(it) }.firstOrNull { it?.isShown == true }?.performClick() ?: dialog.dismiss()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun withoutAPlanTheCloudItemOffersTheTrialWhichPlayRefusesAndWhoseBackListsThePlans() {
        val activity = loaded()

        activity.viewBinding.tvRefresh.performClick()
        activity.awaitPage("FreeTrialFragment")
        until { activity.subscriptionViewModel.productsLiveData.value != null }
        Thread.sleep(600)
        activity.page().requireView().findViewById<TextView>(R.id.btnRefresh).performClick()   // try it
        activity.awaitPage("SubscriptionDetailFragment")
        val detail = activity.page().requireView()
        assertEquals(activity.getString(R.string.subscription_detail_plan_type_trial), detail.findViewById<TextView>(R.id.tv_plan_type).text.toString())
        detail.findViewById<CheckBox>(R.id.cb_agree).performClick()
        Thread.sleep(600)
        detail.findViewById<TextView>(R.id.btn_subscribe).performClick()   // Play (the stand-in) offers no product: nothing is bought
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idle()
        val play = activity.subscriptionViewModel.iabController   // asked, it waits: no purchase, no plan
        assertEquals(listOf("SubscriptionDetailFragment", true, 0, null), listOf(activity.page().javaClass.simpleName, play.pendingRequest != null, play.purchases.size, activity.subscriptionViewModel.subscriptionLiveData.value))
        activity.onBackPressed()
        activity.awaitPage("FreeTrialFragment")
        Thread.sleep(600)
        activity.page().requireView().findViewById<TextView>(R.id.btnPrevious).performClick()
        activity.awaitPage("PlansFragment")

        val plans = activity.page().requireView()
        assertEquals(listOf("Basic", "Premium", "Pro"), listOf(R.id.button, R.id.button4, R.id.button5).map { plans.findViewById<TextView>(it).text.toString() })
        assertEquals(listOf(false, false, false), listOf(R.id.material_card_view3, R.id.material_card_view6, R.id.material_card_view7).map { plans.findViewById<android.view.View>(it).isShown })   // Lite, Pro plus, trial: no products
    }

    @Test
    fun underAPlanTheOverviewCountsTwoCamerasChosenOnItsCameraPageAndThenOneTakenOff() {
        val activity = loaded("cnvr_premium_y", "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Porch;B2C3D4E5,AA:BB:CC:00:00:02,DCS-8302LH,Garden")
        until { activity.subscriptionViewModel.subscriptionLiveData.value != null && activity.deviceViewModel.devices.value?.size == 2 }
        /** Opens the plan's overview and its camera page (Modify), taps the named rows and saves with the page's button. */
        fun choose(vararg names: String): List<String> {
            activity.viewBinding.tvRefresh.performClick()   // the drawer's Cloud recording: the plan's overview
            activity.awaitPage("SubscriptionFragment")
            Thread.sleep(600)
            activity.page().requireView().findViewById<android.view.View>(R.id.first_button).performClick()   // Change subscription
            activity.awaitPage("CameraSubscriptionFragment")
            val page = activity.page() as CameraSubscriptionFragment
            val list = page.requireView().findViewById<RecyclerView>(R.id.list_subscription)
            until { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); list.childCount == 2 }   // the rows are laid out on the next frame
            for (name in names) {
                Thread.sleep(600)   // taps closer than 500 ms are dropped as one
                (0 until 2).map { list.getChildAt(it) }.single { it.findViewById<TextView>(R.id.name).text == name }.performClick()
                shadowOf(Looper.getMainLooper()).idle()
            }
            val before = activity.subscriptionViewModel.subscriptionLiveData.value
            page.requireView().findViewById<android.view.View>(R.id.exit).performClick()
            until { activity.subscriptionViewModel.subscriptionLiveData.value !== before && !page.isAdded }
            val overview = activity.page().requireView()   // back on the overview, redrawn from the plan read again
            return listOf(overview.findViewById<TextView>(R.id.device_in_plan_count_text).text.toString()) + activity.subscriptionViewModel.subscriptionLiveData.value!!.deviceInPlan.sorted()
        }

        assertEquals(listOf("2", "A1B2C3D4.0", "B2C3D4E5.0"), choose("Porch", "Garden"))
        assertEquals(listOf("1", "B2C3D4E5.0"), choose("Porch"))
    }

    @Test
    fun anOfferTheCloudDoesNotKnowIsRefusedAsRanOut() {
        val activity = loaded()
        val offer = PromotionOffer("spring-2025", PromotionOffer.Content("Spring offer"), 0, System.currentTimeMillis() / 1000 + 86_400, 2, "MON", 3, "MON")

        activity.promotionCodeViewModel.promotionStore(offer)
        activity.awaitPage("OfferDetailFragment")
        activity.page().requireView().findViewById<TextView>(R.id.button_3).performClick()
        until { activity.supportFragmentManager.findFragmentByTag("PromotionCodeRanOut") != null }

        assertEquals(true, offer.ran_out)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("PromotionCodeGenerated"))
    }

    @Test
    fun theRedeemedOffersCodeDialogSharesTheSubscriptionPagesViewModel() {
        val activity = loaded()

        activity.promotionCodeViewModel.rewardSource(PromotionStoreCode("google", "WINTER-1234"), PromotionOffer("offer-1", sku_level = 2, sku_interval = "month"))
        until { activity.supportFragmentManager.findFragmentByTag("PromotionCodeGenerated")?.isResumed == true }

        val dialog = activity.supportFragmentManager.findFragmentByTag("PromotionCodeGenerated") as PromoCodeDialog
        assertSame(activity.subscriptionViewModel, dialog.subscriptionViewModel.value)
    }

    @Test
    fun thePromotionsItemListsTheCloudsUnreadPromotions() {
        val activity = loaded()

        activity.viewBinding.tvSettings.performClick()
        activity.awaitPage("PromotionFragment")
        val list = activity.page().requireView().findViewById<RecyclerView>(R.id.recycler_view)
        until { list.childCount == 2 }

        assertEquals(listOf("Winter offer", "Camera care"), (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.text_view_08b6).text.toString() })
    }

    @Test
    fun theSubscriptionsItemsTabsListTheCloudsOffersByStatus() {
        val activity = loaded()
        closeTheStartsPopUps()

        activity.viewBinding.tvAutomation.performClick()
        activity.awaitPage("SubscriptionTabsFragment")
        val tabsPage = activity.supportFragmentManager.fragments.single { it.javaClass.simpleName == "SubscriptionTabsFragment" }
        val tabs = tabsPage.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)
        val titles = listOf("ActiveOffersFragment", "UsedOffersFragment", "ExpiredOffersFragment").mapIndexed { index, tab ->   // the pager's pages, each once its tab is picked
            tabs.getTabAt(index)!!.select()
            until { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); tabsPage.childFragmentManager.fragments.any { it.javaClass.simpleName == tab && it.view != null } }   // the pager's pages are the tabs page's children
            val list = tabsPage.childFragmentManager.fragments.single { it.javaClass.simpleName == tab }.requireView().findViewById<RecyclerView>(R.id.list_view)
            until { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); list.childCount > 0 }
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.product).text.toString() }
        }

        assertEquals(listOf(listOf("Premium at half price"), listOf("Basic for a month"), listOf("Premium for two months")), titles)
    }

    @Test
    fun theShopItemListsEachCountryOfTheShopConfig() {
        val activity = loaded()

        activity.viewBinding.tvWelbenor.performClick()
        activity.awaitPage("EShopFragment")
        val list = activity.page().requireView().findViewById<RecyclerView>(R.id.itemList)
        until { list.childCount == 2 }

        assertEquals(listOf("Germany", "United States"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title_text_5).text.toString() })
    }

    @Test
    fun withAMonitoringPlanTheChangePlanPageAsksForTheUpgradesPreviewAndOpensTheCancelPage() {
        val activity = loaded("welbenor-professional-monitoring")
        until { activity.welbenorViewModel.subscription.value != null }

        activity.viewBinding.tvDashboard.performClick()
        activity.awaitPage("WelbenorSettingsFragment")
        activity.page().requireView().findViewById<android.view.View>(R.id.settings_row).performClick()
        activity.awaitPage("PlanInfoFragment")
        Thread.sleep(600)
        activity.page().requireView().findViewById<TextView>(R.id.actionButton).performClick()
        activity.awaitPage("WelbenorChangePlanFragment")
        assertEquals(activity.getString(R.string.welbenor_professional_monitor_title), activity.page().requireView().findViewById<TextView>(R.id.text_title).text.toString())
        Thread.sleep(600)
        activity.page().requireView().findViewById<TextView>(R.id.button_change_plan).performClick()
        activity.awaitPage("VideoMonitoringFragment")
        until { activity.welbenorViewModel.isPreviewLoaded.value != null }
        assertEquals(false to 180, activity.welbenorViewModel.isPreviewLoaded.value to (activity.welbenorViewModel.lastError.value as? OpenApiException)?.serverCode)   // asked for, refused
        activity.onBackPressed()
        activity.awaitPage("WelbenorChangePlanFragment")
        Thread.sleep(600)
        activity.page().requireView().findViewById<android.view.View>(R.id.layout_current_plan).performClick()

        activity.awaitPage("WelbenorCancelFragment")
    }

    @Test
    fun theMonitoringSignUpSavesItsLocationBeforeThePaymentTheCloudRefusesAndAGrantedPlanReadsItBack() {
        var repository: Repository? = null
        val activity = loaded { repository = it }
        until { activity.welbenorViewModel.productsLiveData.value != null }
        closeTheStartsPopUps()
        /** Taps the view of the current page, as long after the last tap and page as their debounces need. */
        fun tap(id: Int) {
            Thread.sleep(600)
            idle(1)
            activity.page().requireView().findViewById<android.view.View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        activity.viewBinding.tvDashboard.performClick()
        activity.awaitPage("WelbenorIntroFragment")
        assertEquals("$9.99 / MON", activity.page().requireView().findViewById<TextView>(R.id.textPrice).text.toString())
        tap(R.id.button)
        activity.awaitPage("WelbenorAgreementsFragment")
        tap(R.id.button_8)   // accept
        activity.awaitPage("WelbenorSelectPlanFragment")
        tap(R.id.card1)   // professional
        tap(R.id.buttonNext)
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.right)?.text == activity.getString(R.string.btn_continue) }
        idle(1)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.right).performClick()
        activity.awaitPage("AddressFragment")
        with((activity.page() as app.address.AddressFragment).viewBinding) {
            etFirstName.setText("Grace")
            etLastName.setText("Hopper")
            spinnerCountry.selection = 0   // US
            etAddressLine1.setText("7 Elm Rd")
            etCity.setText("Albany")
            etZipcode.setText("12207")   // before the state: picking it checks the form again
            spinnerState.performClick()
            (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, activity.welbenorViewModel.defaultStates.indexOf("NY"), 0)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(btnNext.isEnabled)
        }
        tap(R.id.button_8)   // next
        activity.awaitPage("WelbenorPhoneNumberFragment")
        (activity.page() as WelbenorPhoneNumberFragment).viewBinding.etPhone.setText("5551234567")
        tap(R.id.send_button)
        activity.awaitPage("WelbenorPhoneVerifyFragment")
        val code = (activity.page() as WelbenorPhoneVerifyFragment).viewBinding
        code.etCode.setText("000000")
        tap(R.id.send_button)
        until { activity.welbenorViewModel.signInResult.value == false }   // refused: its dialog, the page stays
        ShadowDialog.getLatestDialog().dismiss()
        code.etCode.setText(PhoneAuthProvider.smsCode("+15551234567"))
        tap(R.id.send_button)
        activity.awaitPage("WelbenorPinCodeFragment")
        val pin = activity.page().requireView().findViewById<TextView>(R.id.pin_view_2)
        pin.text = "1234"
        pin.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1f, 1f, 0))   // a touch starts the entry again
        assertEquals("", pin.text.toString())
        pin.text = "8765"
        tap(R.id.button_8)
        activity.awaitPage("WelbenorPlanPickerFragment")
        tap(R.id.actionButton)   // payment
        until { activity.welbenorViewModel.lastError.value != null }

        assertEquals(180, (activity.welbenorViewModel.lastError.value as? OpenApiException)?.serverCode)
        val saved = repository!!.getWelbenorSettings().subscribeOn(Schedulers.io()).blockingFirst()
        assertEquals(listOf("8765", "Grace", "Hopper", "15551234567", "7 Elm Rd", "NY"), saved.location.single().let { listOf(saved.pin, it.firstName, it.lastName, it.phone, it.address.line1, it.address.state) })
        CloudServer.cloud().grantSubscription(email, "welbenor-professional-monitoring", System.currentTimeMillis() / 1000 + 86_400)   // as a payment would
        activity.welbenorViewModel.refresh()
        until { activity.welbenorViewModel.subscription.value != null }
        Thread.sleep(600)
        activity.viewBinding.tvDashboard.performClick()
        activity.awaitPage("WelbenorSettingsFragment")
        val settings = activity.page().requireView()
        assertEquals(listOf("Home", "Grace Hopper", "(+1) 5551234567"), listOf(R.id.location_name, R.id.owner_name, R.id.phone_number).map { settings.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun theMonitoringPinAndTheProfilesPhoneAndAddressAreReadBackAndTheirEditsSaved() {
        val home = WelbenorSettings.Location(1, firstName = "Ada", address = WelbenorSettings.Location.Address("1 Main St", "", "Denver", "CO", "80202", "US"))
        var repository: Repository? = null
        val activity = loaded("welbenor-professional-monitoring") {   // the location its subscribe flow stores
            repository = it
            it.setWelbenorSettings(WelbenorSettings("4321", listOf(home))).subscribeOn(Schedulers.io()).blockingFirst()
        }
        until { activity.welbenorViewModel.welbenorSettings.value != null }

        activity.viewBinding.tvDashboard.performClick()
        activity.awaitPage("WelbenorSettingsFragment")
        activity.page().requireView().findViewById<android.view.View>(R.id.enable_row).performClick()   // the PIN
        until { activity.supportFragmentManager.findFragmentByTag("WelbenorEditPinCode")?.isResumed == true }
        val pin = (activity.supportFragmentManager.findFragmentByTag("WelbenorEditPinCode") as WelbenorPinCodeDialog).viewBinding
        assertEquals("4321", pin.pvPincode.text.toString())
        Thread.sleep(600)   // taps closer than 500 ms are dropped as one
        pin.button.performClick()   // Edit
        pin.pvPincode.setText("8765")
        Thread.sleep(600)
        pin.button.performClick()   // Save
        until { repository!!.getWelbenorSettings().subscribeOn(Schedulers.io()).blockingFirst().pin == "8765" }
        Thread.sleep(600)
        activity.page().requireView().findViewById<android.view.View>(R.id.status_row).performClick()
        activity.awaitPage("WelbenorProfileFragment")
        Thread.sleep(600)
        activity.page().requireView().findViewById<android.view.View>(R.id.row3).performClick()   // the phone: a code is texted and checked
        activity.awaitPage("WelbenorPhoneNumberFragment")
        val number = (activity.page() as WelbenorPhoneNumberFragment).viewBinding
        number.etPhone.setText("5551234567")
        assertTrue(number.sendButton.isEnabled)   // enabled by the typed number
        Thread.sleep(600)   // pages opened closer than 500 ms are dropped as one
        number.sendButton.performClick()
        activity.awaitPage("WelbenorPhoneVerifyFragment")
        val code = (activity.page() as WelbenorPhoneVerifyFragment).viewBinding
        code.etCode.setText(PhoneAuthProvider.smsCode("+15551234567"))
        assertTrue(code.verifyButton.isEnabled)
        Thread.sleep(600)
        code.verifyButton.performClick()
        activity.awaitPage("WelbenorProfileFragment")
        until { (activity.page() as WelbenorProfileFragment).viewBinding.text3.text.toString() == "(+1) 5551234567" }
        assertEquals("(+1) 5551234567", (activity.page() as WelbenorProfileFragment).viewBinding.text3.text.toString())
        Thread.sleep(600)
        activity.page().requireView().findViewById<android.view.View>(R.id.row1).performClick()
        activity.awaitPage("AddressFormFragment")
        val form = activity.page() as AddressFormFragment
        assertEquals("CO", form.viewBinding.spinnerState.selectedItem.toString())
        form.viewBinding.editAddressLine1.setText("7 Elm Rd")
        form.reload()
        until { repository!!.getWelbenorSettings().subscribeOn(Schedulers.io()).blockingFirst().location.single().address.line1 == "7 Elm Rd" }
        activity.awaitPage("WelbenorProfileFragment")
        Thread.sleep(600)
        activity.page().requireView().findViewById<android.view.View>(R.id.row1).performClick()   // opened again: the saved line
        activity.awaitPage("AddressFormFragment")
        assertEquals("7 Elm Rd", (activity.page() as AddressFormFragment).viewBinding.editAddressLine1.text.toString())
        activity.onBackPressed()
        activity.awaitPage("WelbenorProfileFragment")
        Thread.sleep(600)
        activity.page().requireView().findViewById<android.view.View>(R.id.row3).performClick()   // another number: its own code is asked
        activity.awaitPage("WelbenorPhoneNumberFragment")
        (activity.page() as WelbenorPhoneNumberFragment).viewBinding.etPhone.setText("5559990000")
        Thread.sleep(600)
        (activity.page() as WelbenorPhoneNumberFragment).viewBinding.sendButton.performClick()
        activity.awaitPage("WelbenorPhoneVerifyFragment")
        (activity.page() as WelbenorPhoneVerifyFragment).viewBinding.etCode.setText("000000")
        Thread.sleep(600)
        (activity.page() as WelbenorPhoneVerifyFragment).viewBinding.verifyButton.performClick()
        until { activity.welbenorViewModel.signInResult.value == false }   // refused

        val saved = repository!!.getWelbenorSettings().subscribeOn(Schedulers.io()).blockingFirst()
        assertEquals(Triple("8765", "15551234567", home.address.copy(line1 = "7 Elm Rd")), Triple(saved.pin, saved.location.single().phone, saved.location.single().address))
    }

    @Test
    fun theMonitoringProfilesCamerasRowListsEachCameraAndOnePickedIsSavedAndCounted() {
        var repository: Repository? = null
        val activity = loaded("welbenor-professional-monitoring", "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Porch;B2C3D4E5,AA:BB:CC:00:00:02,DCS-8302LH,Garden") {
            repository = it
            it.setWelbenorSettings(WelbenorSettings("4321", listOf(WelbenorSettings.Location(1, firstName = "Ada", devices = listOf("A1B2C3D4"))))).subscribeOn(Schedulers.io()).blockingFirst()
        }
        until { activity.welbenorViewModel.welbenorSettings.value != null && activity.deviceViewModel.devices.value?.size == 2 }

        activity.viewBinding.tvDashboard.performClick()
        activity.awaitPage("WelbenorSettingsFragment")
        activity.page().requireView().findViewById<android.view.View>(R.id.status_row).performClick()
        activity.awaitPage("WelbenorProfileFragment")
        Thread.sleep(600)   // taps closer than 500 ms are dropped as one
        activity.page().requireView().findViewById<android.view.View>(R.id.row2).performClick()
        activity.awaitPage("WelbenorCamerasFragment")
        val page = activity.page() as WelbenorCamerasFragment
        until { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); page.viewBinding.cameraList.childCount == 2 }
        val rows = (0 until 2).map { page.viewBinding.cameraList.getChildAt(it) }.associateBy { it.findViewById<TextView>(R.id.label).text.toString() }
        assertEquals(mapOf("Porch" to true, "Garden" to false), rows.mapValues { it.value.findViewById<CheckBox>(R.id.checkBox11).isChecked })
        Thread.sleep(600)
        rows.getValue("Garden").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        page.viewBinding.ivClose.performClick()
        activity.awaitPage("WelbenorProfileFragment")

        assertEquals(setOf("A1B2C3D4", "B2C3D4E5"), repository!!.getWelbenorSettings().subscribeOn(Schedulers.io()).blockingFirst().location.single().devices.toSet())
        assertEquals(false to "2", activity.isFinishing to activity.page().requireView().findViewById<TextView>(R.id.text_view2_3).text.toString())   // read back
    }

    @Test
    fun aHelpRequestFromTheNotificationRaisesTheLocationsAlarmWhichIsListedAndCancelled() {
        val activity = loaded("welbenor-professional-monitoring") {
            it.setWelbenorSettings(WelbenorSettings("4321", listOf(WelbenorSettings.Location(1, devices = listOf("A1B2C3D4"))))).subscribeOn(Schedulers.io()).blockingFirst()
        }
        val welbenor = activity.welbenorViewModel
        until { welbenor.welbenorSettings.value != null }
        closeTheStartsPopUps()

        controller.newIntent(Intent().putExtra("actionId", -5).putExtra("solsalix_no", "A1B2C3D4").putExtra("timestamp", System.currentTimeMillis() / 1000))
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.right)?.text == activity.getString(R.string.btn_send_help) }
        val help = ShadowDialog.getLatestDialog()
        help.findViewById<TextView>(R.id.right).performClick()
        until { ShadowDialog.getLatestDialog() !== help }   // the service's answer
        welbenor.refresh()
        until { welbenor.alarmHistory.value.orEmpty().isNotEmpty() }
        checkNotNull(welbenor.findAlarm("A1B2C3D4"))   // listed under the camera's location
        ShadowDialog.getLatestDialog().dismiss()   // the answer read
        activity.tap(R.id.fl_live_view)   // the camera's live view
        Thread.sleep(600)   // taps closer than 500 ms are dropped as one
        activity.tap(R.id.event_button)   // its alarm option, which the plan shows
        Thread.sleep(600)
        activity.tap(R.id.option_button)   // the raised alarm's cancel
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.right)?.text == activity.getString(R.string.pop_btn_yes) }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.right).performClick()
        until { welbenor.alarmHistory.value.orEmpty().isEmpty() }

        assertEquals(null, welbenor.findAlarm("A1B2C3D4"))
    }
}
