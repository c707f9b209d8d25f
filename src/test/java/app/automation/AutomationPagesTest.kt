package app.automation

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import java.time.Duration
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import addaction.AddActionFragment
import addaction.AddActionFunction
import app.device.query.SummaryFragment
import app.dashboard.DashboardFragment
import app.scene.SetSceneFragment
import app.scene.detail.SceneDetailFragment
import app.ui.addscene.AddSceneFragment
import com.drarano.uaprepository.getScene
import com.drarano.uaprepository.setScene
import com.drarano.unify.page
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiScene
import scene.SceneFragment
import ui.bedtime.BedtimeFragment
import app.automation.addevent.AddEventFragment
import app.automation6.AutomationFragment
import androidx.navigation.fragment.NavHostFragment
import app.geofence.GeofencingSettingFragment
import app.schedule.ui.UiSceneItem
import app.schedule2.ScheduleFragment
import app.schedule2.SwipeDeleteCallback
import com.drarano.uaprepository.getAutomation
import com.drarano.uaprepository.setAutomation
import com.drarano.unify.model.UiAutomation
import org.robolectric.shadows.ShadowDialog
import com.drarano.uaprepository.model.Schedule
import com.drarano.uaprepository.setSchedule
import com.drarano.uaprepository.getSchedule
import app.geofence.SizeSelectionFragment
import app.navigation.SceneRouter
import cloud.CloudServer
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getAccountInfo
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.startProviders
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.google.firebase.FirebaseApp
import io.reactivex.rxjava3.schedulers.Schedulers
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The automation, scene, geofencing and schedule pages, opened as the app opens them, signed in to the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp", application = MyApplication::class, shadows = [HostCodecs::class])   // a phone's screen, as AppHost's
class AutomationPagesTest {
    @After
    fun stop() {
        System.clearProperty("cloud.account")
        System.clearProperty("cloud.device")
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        // FileProvider keeps the roots of the first data folder it served for good; the next
        // test has its own folder.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper, giving the background threads time, until [done] holds (a minute at most: the machine may be busy). */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** Lets 600 ms pass, as between two taps of a person (the navigator drops a page asked for within 500 ms of the last). */
    private fun pause() {
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    /** Taps row [position] of [list] once it is laid out. */
    private fun tapRow(list: RecyclerView, position: Int) {
        await { list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun MainActivity.view(name: String): View = findViewById(resources.getIdentifier(name, "id", packageName))

    /**
     * The account ada@example.test, made and activated at the stand-in's start (-Dcloud.account), with
     * the camera Porch, the plug Lamp or the four-outlet strip Strip bound to it (-Dcloud.device) when asked; the app started and signed in on
     * its sign-in page.
     */
    private fun signedInStart(camera: Boolean = false, plug: Boolean = false, strip: Boolean = false): Pair<MainActivity, Repository> {
        System.setProperty("cloud.account", "ada@example.test:secret-1")
        if (camera) System.setProperty("cloud.device", "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Porch")
        if (plug) System.setProperty("cloud.device", "B5C6D7E8,AA:BB:CC:00:00:02,DSP-W118,Lamp")
        if (strip) System.setProperty("cloud.device", "C9D0E1F2,AA:BB:CC:00:00:03,DSP-W245,Strip")
        CloudServer.start(0)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
        startProviders(app)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        await { activity.page().javaClass.simpleName == "LoginFragment" }
        activity.view("btn_login").performClick()
        await { activity.page().javaClass.simpleName == "SignInFragment" }
        (activity.view("email_input") as TextView).text = "ada@example.test"
        (activity.view("password_input") as TextView).text = "secret-1"
        activity.view("connect_button").performClick()
        await { activity.page().javaClass.simpleName == "DashboardFragment" }
        return activity to activity.mainViewModel.repository
    }

    @Test
    fun anAutomationMadeOfTheCamerasMotionAndItsSirenIsSavedAndListed() {
        val (activity, _) = signedInStart(camera = true)
        val devices = activity.getViewModel<SharedDeviceViewModel>()
        await { devices.uiDevices.value?.any { it.isOnline && it.statusList.isNotEmpty() } == true }
        pause()
        activity.viewBinding.tvMainAction.performClick()
        await { activity.page() is AutomationFragment }
        (activity.page() as AutomationFragment).viewBinding.addAutomationButton.performClick()
        await { activity.page() is AddEventFragment }
        val page = activity.page() as AddEventFragment
        await { page.addEventViewModel.events.value.orEmpty().isNotEmpty() }

        tapRow(page.viewBinding.itemList, 0)
        await { page.viewBinding.itemList.adapter!!.itemCount == 3 }
        await { page.viewBinding.itemList.findViewHolderForAdapterPosition(2) != null }
        // The camera's two conditions are named by their kind.
        val title = { row: Int -> page.viewBinding.itemList.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.view4_2).text.toString() }
        assertEquals(listOf("Motion", "Sound"), listOf(title(1), title(2)))
        tapRow(page.viewBinding.itemList, 1)
        await { page.addEventViewModel.hasCompleteEvent.value == true }
        pause()
        page.viewBinding.titleView.performClick()
        await { activity.page() is AddActionFragment }

        val automation = page.sharedAutomationViewModel.automationLiveData.value!!
        assertEquals(listOf(7 to 1), automation.event.map { it.type to it.value })
        val actionsPage = activity.page() as AddActionFragment
        val actions = actionsPage.addActionViewModel.actions
        // The camera's row (after the phone's) opens to its actions; the first is its siren's.
        tapRow(actionsPage.viewBinding.itemList, 1)
        await { actions.value!!.size > 2 }
        pause()
        tapRow(actionsPage.viewBinding.itemList, 2)
        await { actions.value!!.any { it is AddActionFunction && it.isChecked } }
        pause()
        actionsPage.viewBinding.titleView.performClick()
        await { activity.page() is SummaryFragment }
        pause()
        // The new automation's name comes from its camera's name.
        assertEquals(devices.uiDevices.value!!.single().name, (activity.page() as SummaryFragment).viewBinding.etName.text.toString())
        (activity.page() as SummaryFragment).viewBinding.nextButton.performClick()
        await { page.sharedAutomationViewModel.automations.value!!.isNotEmpty() }

        val saved = page.sharedAutomationViewModel.automations.value!!.single()
        assertEquals(listOf(7 to 1) to listOf(19), saved.event.map { it.type to it.value } to saved.action.map { it.type })
    }

    @Test
    fun switchingTheGeofenceOnAndPickingItsSizeSavesThemToTheAccount() {
        val (activity, repository) = signedInStart()
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        repository.saveGeoTutorial(true)
        val scenes = activity.getViewModel<SharedSceneViewModel>()
        await { scenes.reminderData.value != null }
        pause()

        KoinContext.koin!!.get<SceneRouter>().toGeofencingSetting()
        await { activity.page() is GeofencingSettingFragment }
        val page = activity.page() as GeofencingSettingFragment
        await { page.geofencingViewModel.geofenceLoaded.value == true }
        page.viewBinding.btnToggle.performClick()
        await { page.geofencingViewModel.availableAlerts.value?.list?.isNotEmpty() == true }
        pause()
        page.viewBinding.geoFenceSizeButton.performClick()
        await { page.parentFragmentManager.findFragmentByTag("SelectSizeBottomSheet") != null }
        (page.parentFragmentManager.findFragmentByTag("SelectSizeBottomSheet") as SizeSelectionFragment).viewBinding.labelFour.performClick()
        await { page.isRequestPending }
        pause()
        page.onBackPressed()
        await { activity.page().javaClass.simpleName == "SceneFragment" }

        val saved = { repository.getAccountInfo().subscribeOn(Schedulers.io()).blockingGet().geofencing!!.let { it.active to it.size } }
        assertEquals(true to 3, saved())
    }

    /** The active schedule "Night" saved to the account, then the drawer's schedules: its list page. */
    private fun nightSchedulePage(activity: MainActivity, repository: Repository): ScheduleFragment {
        fun rule(type: Int, time: String, value: Int) = Schedule.Scene.Rule(
            Schedule.Scene.Rule.ActScope(devices = listOf("A1B2C3D4")),
            listOf(Schedule.Scene.Rule.Condition("eq", "day", listOf("1", "2")), Schedule.Scene.Rule.Condition("eq", "time", time)),
            type,
            listOf(Schedule.Scene.Rule.Action(Schedule.Scene.Rule.Action.Fx(Schedule.Scene.Rule.Action.Fx.Setting(0, 16, 0)), Schedule.Scene.Rule.Y(value))),
        )
        val night = Schedule.Scene("s1", "Night", rules = listOf(rule(2, "22:00", 1), rule(3, "06:00", 0)), active = 1)
        repository.setSchedule(Schedule(listOf(night))).subscribeOn(Schedulers.io()).blockingFirst()
        pause()

        activity.viewBinding.tvTertiaryAction.performClick()
        await { hosted(activity).any { it is ScheduleFragment } }
        val page = hosted(activity).filterIsInstance<ScheduleFragment>().single()
        await { page.scheduleAdapter.itemCount > 0 }
        return page
    }

    @Test
    fun theSchedulePageListsTheAccountsSchedule() {
        val (activity, repository) = signedInStart()
        val page = nightSchedulePage(activity, repository)

        assertEquals(listOf("Night"), page.scheduleAdapter.currentList.map { (it as UiSceneItem).title })
    }

    @Test
    fun aSchedulesSwitchIsSavedAndLeavesThePageUsable() {
        val (activity, repository) = signedInStart()
        val list = nightSchedulePage(activity, repository).viewBinding.recyclerView
        await { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.sch_switch).performClick()
        await { repository.getSchedule().subscribeOn(Schedulers.io()).blockingFirst().scenes.single().active == 0 }
        await { activity.viewBinding.flProgressing.visibility != View.VISIBLE }

        assertEquals(View.GONE, activity.viewBinding.flProgressing.visibility)
        assertEquals(false, (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.sch_switch) as android.widget.Checkable).isChecked)
    }

    /** The automation "a1" (Porch's motion sounds its siren) saved to the account, once the camera reports its status. */
    /** Porch's automation saved, then opened from the automations list and its detail page's Edit. */
    private fun porchAutomationOpenedForEditing(activity: MainActivity, repository: Repository) {
        porchAutomationSaved(activity, repository)
        pause()
        activity.viewBinding.tvMainAction.performClick()
        await { (activity.page() as? AutomationFragment)?.adapter?.itemCount == 1 }
        tapRow((activity.page() as AutomationFragment).viewBinding.automationList, 0)
        await { activity.page() is app.automation4.AutomationDetailFragment }
        pause()
        (activity.page() as app.automation4.AutomationDetailFragment).viewBinding.labelTwo.performClick()
        await { activity.page() is meltano.MeltaNoFragment }
    }

    private fun porchAutomationSaved(activity: MainActivity, repository: Repository) {
        val automation = UiAutomation("A1B2C3D4", null, 0, 0, "a1", event = listOf(UiAutomation.Event(7, 1, UiAutomation.Event.Operator.Equal)),
            action = listOf(UiAutomation.Action("A1B2C3D4", null, 0, 0, 19, 100)), active = true, name = "Porch")
        repository.setAutomation(UiAutomation.toPolicy(listOf(automation), emptyList<Any>(), emptyList())).subscribeOn(Schedulers.io()).blockingFirst()
        await { activity.getViewModel<SharedDeviceViewModel>().uiDevices.value?.any { it.isOnline && it.statusList.isNotEmpty() } == true }
    }

    /** "a1" loaded as the summary's save loads it, then left to its activation page as the summary does (SummaryViewModel.repository). */
    private fun activationPage(activity: MainActivity): app.automation.scene.AutomationSceneFragment {
        val automations = activity.getViewModel<com.drarano.unify.ui.activity.SharedAutomationViewModel>()
        automations.refreshAutomations()
        await { automations.findAutomation("a1") != null }
        pause()
        activity.getViewModel<com.drarano.unify.ui.automation.addAutomation.summary.SummaryViewModel>().repository("a1")
        await { activity.page() is app.automation.scene.AutomationSceneFragment }
        pause()
        return activity.page() as app.automation.scene.AutomationSceneFragment
    }

    /** The pages in the activity's navigation hosts (the schedules' graph). */
    private fun hosted(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().flatMap { it.childFragmentManager.fragments }

    /** The drawer's schedules, then the list's add button: the schedule type page. */
    private fun scheduleTypePage(activity: MainActivity): app.schedule.type.ScheduleSelectTypeFragment {
        activity.viewBinding.tvTertiaryAction.performClick()
        await { hosted(activity).any { it is ScheduleFragment } }
        hosted(activity).filterIsInstance<ScheduleFragment>().single().viewBinding.imageView.performClick()
        await { hosted(activity).any { it is app.schedule.type.ScheduleSelectTypeFragment } }
        return hosted(activity).filterIsInstance<app.schedule.type.ScheduleSelectTypeFragment>().single()
    }

    /** Taps [view] at the point [x],[y], fractions of its size, as a finger does. */
    private fun touch(view: View, x: Float, y: Float) {
        val at = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at, android.view.MotionEvent.ACTION_DOWN, view.width * x, view.height * y, 0))
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(at, at + 50, android.view.MotionEvent.ACTION_UP, view.width * x, view.height * y, 0))
        pause()
    }

    /** The plug's schedule page (its name and calendar), reached as a user does: the device schedule type, Next, the plug's row, Save. */
    private fun plugScheduleEditPage(activity: MainActivity): app.rule.ScheduleEditFragment {
        await { activity.getViewModel<SharedDeviceViewModel>().uiDevices.value?.any { it.isOnline } == true }
        pause()
        val type = scheduleTypePage(activity)
        type.viewBinding.cvDevice.performClick()
        pause()
        type.viewBinding.txtNext.performClick()
        await { activity.page() is app.device3.ScheduleEditFragment }
        val devices = activity.page() as app.device3.ScheduleEditFragment
        tapRow(devices.viewBinding.recyclerView, 0)
        await { devices.viewModel.isEditing }
        pause()
        devices.viewBinding.saveButton.performClick()
        await { activity.page() is app.rule.ScheduleEditFragment }
        return activity.page() as app.rule.ScheduleEditFragment
    }

    @Test
    fun theScheduleNameTakesABackspaceFromAHardwareKeyboard() {
        val (activity, _) = signedInStart(plug = true)
        val field = plugScheduleEditPage(activity).viewBinding.inputField
        field.setText("Lamp")
        field.setSelection(field.length())
        field.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL))
        field.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL))

        assertEquals("Lam", field.text.toString())
    }

    @Test
    fun aPlugsOnOffScheduleMadeOnTheCalendarIsSavedAndListed() {
        val (activity, repository) = signedInStart(plug = true)
        val calendar = plugScheduleEditPage(activity)
        repeat(2) { pause(); calendar.viewBinding.confirmButton.performClick() }   // the tutorial's two steps
        // The whole day lies on the screen: a finger finds Saturday 22:30 there, and its touch puts a block.
        val grid = calendar.viewBinding.relativeLayout
        val layout = calendar.calendarView!!.scheduleLayout!!
        val (x, y) = layout.getDayCenterX(6) to layout.gridLeftOffset * layout.density + layout.getTimeY("2230")
        assertTrue(android.graphics.Rect().also { grid.getLocalVisibleRect(it) }.contains(x.toInt(), y.toInt()))
        touch(grid, x / grid.width, y / grid.height)
        touch(grid, 0.3f, 0.3f)   // elsewhere: the block is kept
        calendar.viewBinding.labelView.performClick()
        await { hosted(activity).filterIsInstance<ScheduleFragment>().singleOrNull()?.scheduleAdapter?.itemCount == 1 }

        // The plug goes on at the block's start and off at its end. at the block's start and off at its end.
        val saved = repository.getSchedule().subscribeOn(Schedulers.io()).blockingFirst().scenes.single()
        assertEquals(listOf(Triple("B5C6D7E8", 2, 1.0), Triple("B5C6D7E8", 3, 0.0)),
            saved.rules.map { Triple(it.actScope.devices!!.single(), it.type, it.actions.single().y.value) })
        assertEquals(listOf(listOf("SAT"), "21:00"), saved.rules.first { it.type == 2 }.conditions.map { it.y })
        assertEquals(listOf("Lamp"), hosted(activity).filterIsInstance<ScheduleFragment>().single().scheduleAdapter.currentList.map { (it as UiSceneItem).title })
    }

    @Test
    fun theScheduleDevicePageListsThePlugWhileTheScheduleListHasNotLoaded() {
        val (activity, _) = signedInStart(plug = true)
        await { activity.getViewModel<SharedDeviceViewModel>().uiDevices.value?.any { it.isOnline } == true }
        pause()
        val type = scheduleTypePage(activity)
        type.viewBinding.cvDevice.performClick()
        pause()
        activity.getViewModel<com.drarano.unify.ui.activity.SharedScheduleViewModel>().scheduleLiveData.value = null   // as before its first load
        type.viewBinding.txtNext.performClick()
        await { activity.page() is app.device3.ScheduleEditFragment }
        pause()
        assertEquals(listOf("B5C6D7E8"), (activity.page() as app.device3.ScheduleEditFragment).viewModel.devicesLiveData.value!!.map { it.deviceID }.distinct())
    }

    /** A device's first switch (outlet) on at 06:00 and off at 09:00 on Tuesdays. */
    private fun tuesdayOnOff(device: String): List<Schedule.Scene.Rule> {
        val on = Schedule.Scene.Rule(Schedule.Scene.Rule.ActScope(devices = listOf(device)),
            listOf(Schedule.Scene.Rule.Condition("in", "date", listOf("TUE")), Schedule.Scene.Rule.Condition("eq", "time", "06:00")), 2,
            listOf(Schedule.Scene.Rule.Action(Schedule.Scene.Rule.Action.Fx(Schedule.Scene.Rule.Action.Fx.Setting(0, 16, 0)), Schedule.Scene.Rule.Y(1))))
        return listOf(on, on.copy(conditions = listOf(on.conditions[0], Schedule.Scene.Rule.Condition("eq", "time", "09:00")), type = 3,
            actions = listOf(on.actions[0].copy(y = Schedule.Scene.Rule.Y(0)))))
    }

    @Test
    fun aScheduleEditedOnItsCalendarIsSavedAndASwipeDeletesIt() {
        val (activity, repository) = signedInStart(plug = true)
        repository.setSchedule(Schedule(listOf(Schedule.Scene("s1", "Lamp", rules = tuesdayOnOff("B5C6D7E8"), active = 1)))).subscribeOn(Schedulers.io()).blockingFirst()
        await { activity.getViewModel<SharedDeviceViewModel>().uiDevices.value?.any { it.isOnline } == true }
        pause()
        activity.viewBinding.tvTertiaryAction.performClick()
        await { hosted(activity).filterIsInstance<ScheduleFragment>().singleOrNull()?.scheduleAdapter?.itemCount == 1 }
        val list = hosted(activity).filterIsInstance<ScheduleFragment>().single()
        tapRow(list.viewBinding.recyclerView, 0)
        await { activity.page() is app.schedule.ui2.ScheduleProfileFragment }
        pause()
        (activity.page() as app.schedule.ui2.ScheduleProfileFragment).viewBinding.titleText.performClick()
        await { activity.page() is app.rule.ScheduleEditFragment }
        val calendar = activity.page() as app.rule.ScheduleEditFragment
        pause()
        touch(calendar.viewBinding.relativeLayout, 0.3f, 0.5f)   // a block on Monday
        touch(calendar.viewBinding.relativeLayout, 0.9f, 0.9f)
        calendar.viewBinding.labelView.performClick()
        await { hosted(activity).filterIsInstance<ScheduleFragment>().singleOrNull()?.let { it !== list && it.scheduleAdapter.itemCount == 1 } == true }
        val edited = repository.getSchedule().subscribeOn(Schedulers.io()).blockingFirst().scenes.single()
        assertEquals("s1" to listOf(listOf("MON"), listOf("TUE")), edited.sceneId to edited.rules.filter { it.type == 2 }.map { it.conditions[0].y }.sortedBy { it.toString() })

        val page = hosted(activity).filterIsInstance<ScheduleFragment>().single()
        await { page.viewBinding.recyclerView.findViewHolderForAdapterPosition(0) != null }
        SwipeDeleteCallback(page, activity, 0).onSwiped(page.viewBinding.recyclerView.findViewHolderForAdapterPosition(0)!!, 0)
        await { page.scheduleAdapter.itemCount == 0 }
        assertEquals(emptyList<Any>(), repository.getSchedule().subscribeOn(Schedulers.io()).blockingFirst().scenes)
    }

    @Test
    fun aPowerStripsScheduleRowOpensItsOutletsPageWhoseCalendarSavesOnThatOutlet() {
        val (activity, repository) = signedInStart(strip = true)
        repository.setSchedule(Schedule(listOf(Schedule.Scene("s1", "", rules = tuesdayOnOff("C9D0E1F2"), active = 1)))).subscribeOn(Schedulers.io()).blockingFirst()
        await { activity.getViewModel<SharedDeviceViewModel>().uiDevices.value?.any { it.isOnline } == true }
        pause()
        activity.viewBinding.tvTertiaryAction.performClick()
        // the row names the strip once the list is loaded with the strip's outlets (a plain schedule's row shows its own name)
        await { hosted(activity).filterIsInstance<ScheduleFragment>().singleOrNull()?.viewBinding?.recyclerView?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.sch_title)?.text?.toString() == "Strip" }
        tapRow(hosted(activity).filterIsInstance<ScheduleFragment>().single().viewBinding.recyclerView, 0)
        await { activity.page() is app.schedule3.SpecialDeviceScheduleFragment }
        pause()
        tapRow((activity.page() as app.schedule3.SpecialDeviceScheduleFragment).viewBinding.listView, 0)   // the first outlet's rule
        await { activity.page() is app.rule.ScheduleEditFragment }
        val calendar = activity.page() as app.rule.ScheduleEditFragment
        pause()
        touch(calendar.viewBinding.relativeLayout, 0.3f, 0.5f)   // a block on Monday
        touch(calendar.viewBinding.relativeLayout, 0.9f, 0.9f)
        calendar.viewBinding.labelView.performClick()
        val rules = { repository.getSchedule().subscribeOn(Schedulers.io()).blockingFirst().scenes.single().rules }
        await { rules().size == 4 }

        // Both days' blocks switch the strip's first outlet.
        assertEquals(List(4) { "C9D0E1F2" to Schedule.Scene.Rule.Action.Fx.Setting(0, 16, 0) },
            rules().map { it.actScope.devices!!.single() to it.actions.single().fx?.setting })
    }

    @Test
    fun anAutomationEditedFromItsDetailPageIsSavedUnderItsNewName() {
        val (activity, repository) = signedInStart(camera = true)
        porchAutomationOpenedForEditing(activity, repository)
        val edit = activity.page() as meltano.MeltaNoFragment
        edit.viewBinding.etName.setText("Porch motion")
        await { edit.viewBinding.tvOption.isEnabled }
        edit.viewBinding.tvOption.performClick()
        val saved = { repository.getAutomation().subscribeOn(Schedulers.io()).blockingFirst().scenes.map { it.sceneId to it.name } }
        await { saved() == listOf("a1" to "Porch motion") }

        assertEquals(listOf("a1" to "Porch motion"), saved())
    }

    @Test
    fun anActionOnTheEditPageIsRemovedOnlyOnceItsDeleteIsConfirmed() {
        val (activity, repository) = signedInStart(camera = true)
        porchAutomationOpenedForEditing(activity, repository)
        val actions = (activity.page() as meltano.MeltaNoFragment).viewBinding.resultsLayout
        await { actions.childCount == 1 }
        actions.getChildAt(0).findViewById<View>(R.id.add_rule_view).performClick()   // asks to delete the siren action
        await { actions.getChildAt(0)?.findViewById<View>(R.id.second_action_view)?.visibility == View.VISIBLE }
        assertEquals(1, actions.childCount)
        pause()
        actions.getChildAt(0).findViewById<View>(R.id.second_action_view).performClick()   // confirms it
        await { actions.childCount == 0 }

        assertEquals(0, actions.childCount)
    }

    @Test
    fun theEditPagesActionListNamesThePhonesActionAfterThePlugsRowWasClosed() {
        System.setProperty("cloud.device", "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Porch;B5C6D7E8,AA:BB:CC:00:00:02,DSP-W118,Lamp")
        val (activity, repository) = signedInStart()
        porchAutomationOpenedForEditing(activity, repository)
        pause()
        (activity.page() as meltano.MeltaNoFragment).viewBinding.btnPrimary.performClick()   // "Add an action"
        await { activity.page() is app.automation.addaction.AddActionFragment }
        val page = activity.page() as app.automation.addaction.AddActionFragment
        val list = page.viewBinding.recyclerView
        val rows = { page.adapter.currentList.map { (it as? app.automation.addaction.AddActionDevice)?.deviceName } }
        await { rows().containsAll(listOf("Phone", "Lamp")) }
        val closed = rows().size
        // The plug's row opened (its power row has no title) and closed, then the phone's.
        tapRow(list, rows().indexOf("Lamp"))
        await { rows().size > closed }
        pause()
        tapRow(list, rows().indexOf("Lamp"))
        await { rows().size == closed }
        pause()
        tapRow(list, rows().indexOf("Phone"))
        await { rows().size > closed }
        await { (0 until rows().size).all { list.findViewHolderForAdapterPosition(it) != null } }

        val titles = rows().indices.filter { rows()[it] == null }.map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.view4_2).visibility }
        assertEquals(listOf(View.VISIBLE), titles)   // the phone's notification row
    }

    @Test
    fun aConditionChangedOnTheEditPageIsSavedInPlaceOfTheOldOne() {
        val (activity, repository) = signedInStart(camera = true)
        porchAutomationOpenedForEditing(activity, repository)
        val edit = activity.page() as meltano.MeltaNoFragment
        val rows = edit.viewBinding.footerLayout   // the trigger's icon and name, then its condition rows: motion (checked), sound
        await { rows.childCount == 4 }
        rows.getChildAt(3).performClick()   // sound added
        pause()
        rows.getChildAt(2).performClick()   // motion taken off
        await { edit.viewBinding.tvOption.isEnabled }
        edit.viewBinding.tvOption.performClick()
        val saved = { repository.getAutomation().subscribeOn(Schedulers.io()).blockingFirst().scenes.single().rules.flatMap { it.conditions }.map { it.x.status.type } }
        await { saved() == listOf(11) }

        assertEquals(listOf(11), saved())
    }

    @Test
    fun aScheduleTiedToAnAutomationIsSavedWithIt() {
        val (activity, repository) = signedInStart(camera = true)
        porchAutomationSaved(activity, repository)
        pause()
        val type = scheduleTypePage(activity)
        type.viewBinding.cvAutomation.performClick()
        pause()
        type.viewBinding.txtNext.performClick()
        await { activity.page() is ui.schedule.selectautomation.ScheduleSelectAutomationFragment }
        val automations = activity.page() as ui.schedule.selectautomation.ScheduleSelectAutomationFragment
        tapRow(automations.viewBinding.recyclerView, 0)
        await { automations.scheduleSelectViewModel.automationState != null }
        pause()
        automations.viewBinding.confirmButton.performClick()
        await { activity.page() is app.rule.ScheduleEditFragment }
        val calendar = activity.page() as app.rule.ScheduleEditFragment
        repeat(2) { pause(); calendar.viewBinding.confirmButton.performClick() }   // the tutorial's two steps
        touch(calendar.viewBinding.relativeLayout, 0.5f, 0.3f)
        touch(calendar.viewBinding.relativeLayout, 0.9f, 0.9f)
        calendar.viewBinding.labelView.performClick()
        await { hosted(activity).filterIsInstance<ScheduleFragment>().singleOrNull()?.scheduleAdapter?.itemCount == 1 }

        val saved = repository.getSchedule().subscribeOn(Schedulers.io()).blockingFirst().scenes.single()
        assertEquals("Porch" to listOf("a1"), saved.name to saved.rules.flatMap { it.actScope.policies.orEmpty() }.distinct())
    }

    @Test
    fun anAutomationTiedToTheHomeSceneIsSavedInIt() {
        val (activity, repository) = signedInStart(camera = true)
        porchAutomationSaved(activity, repository)
        val scenes = activity.getViewModel<SharedSceneViewModel>()
        await { scenes.sceneListLiveData.value != null }
        activationPage(activity).viewBinding.stopButton.performClick()
        await { activity.page() is ui.scene.automation.SetSceneFragment }
        val page = activity.page() as ui.scene.automation.SetSceneFragment
        pause()
        page.viewBinding.btnHome.performClick()
        await { page.parentFragmentManager.findFragmentByTag("SelectActionBottomSheet") != null }
        (page.parentFragmentManager.findFragmentByTag("SelectActionBottomSheet") as app.scene.SceneStateFragment).viewBinding.labelFour.performClick()
        pause()
        page.viewBinding.tvSave.performClick()
        val home = { repository.getAccountInfo().subscribeOn(Schedulers.io()).blockingGet().userSetting.widgetData.widget.onetapFunction.singleOrNull { it.name == "HOME" }?.automation.orEmpty() }
        await { home().isNotEmpty() }

        assertEquals(listOf("a1" to 1), home().map { it.sceneId to it.action })
    }

    @Test
    fun anotherActionPickedForTheHomeSceneReplacesTheAutomationsOldOne() {
        val (activity, repository) = signedInStart(camera = true)
        porchAutomationSaved(activity, repository)
        val scenes = activity.getViewModel<SharedSceneViewModel>()
        await { scenes.sceneListLiveData.value != null }
        val home = { repository.getAccountInfo().subscribeOn(Schedulers.io()).blockingGet().userSetting.widgetData.widget.onetapFunction.singleOrNull { it.name == "HOME" }?.automation.orEmpty() }
        // On (labelFour) saved, then the page opened again and Off (labelThree) saved
        for ((action, option) in listOf<Pair<Int, (app.scene.SceneStateFragment) -> View>>(1 to { it.viewBinding.labelFour }, 0 to { it.viewBinding.labelThree })) {
            activationPage(activity).viewBinding.stopButton.performClick()
            await { activity.page() is ui.scene.automation.SetSceneFragment }
            val page = activity.page() as ui.scene.automation.SetSceneFragment
            pause()
            page.viewBinding.btnHome.performClick()
            await { page.parentFragmentManager.findFragmentByTag("SelectActionBottomSheet") != null }
            option(page.parentFragmentManager.findFragmentByTag("SelectActionBottomSheet") as app.scene.SceneStateFragment).performClick()
            pause()
            page.viewBinding.tvSave.performClick()
            await { home().any { it.action == action } && activity.page() is AutomationFragment }   // saved, and back on the automation list
        }

        assertEquals(listOf("a1" to 0), home().map { it.sceneId to it.action })
    }

    @Test
    fun anAutomationTiedToAScheduleOnItsActivationPageIsSavedWithIt() {
        val (activity, repository) = signedInStart(camera = true)
        porchAutomationSaved(activity, repository)
        activationPage(activity).viewBinding.startButton.performClick()
        await { activity.page() is app.schedule5.SetScheduleFragment }
        val calendar = activity.page() as app.schedule5.SetScheduleFragment
        repeat(2) { pause(); calendar.viewBinding.confirmButton.performClick() }   // the tutorial's two steps
        touch(calendar.viewBinding.relativeLayout, 0.5f, 0.3f)
        touch(calendar.viewBinding.relativeLayout, 0.9f, 0.9f)
        calendar.viewBinding.labelView.performClick()
        await { activity.page() is AutomationFragment }

        val saved = repository.getSchedule().subscribeOn(Schedulers.io()).blockingFirst().scenes.single()
        assertEquals(listOf(listOf("a1"), listOf("a1")), saved.rules.map { it.actScope.policies })
    }

    @Test
    fun anAutomationTurnedOffAndAnotherDeletedOnTheListAreSavedSo() {
        val (activity, repository) = signedInStart(camera = true)
        fun automation(id: String, name: String) = UiAutomation("A1B2C3D4", null, 0, 0, id, event = listOf(UiAutomation.Event(7, 1, UiAutomation.Event.Operator.Equal)),
            action = listOf(UiAutomation.Action("A1B2C3D4", null, 0, 0, 19, 100)), active = true, name = name)
        repository.setAutomation(UiAutomation.toPolicy(listOf(automation("a1", "Porch"), automation("a2", "Yard")), emptyList<Any>(), emptyList()))
            .subscribeOn(Schedulers.io()).blockingFirst()
        await { activity.getViewModel<SharedDeviceViewModel>().uiDevices.value?.any { it.isOnline && it.statusList.isNotEmpty() } == true }
        pause()
        activity.viewBinding.tvMainAction.performClick()
        await { activity.page() is AutomationFragment }
        val page = activity.page() as AutomationFragment
        await { page.adapter.itemCount == 2 }

        await { page.viewBinding.automationList.findViewHolderForAdapterPosition(0) != null }
        page.viewBinding.automationList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.switch_06f4).performClick()
        await { page.sharedViewModel.automations.value!!.first().active == false }
        pause()
        repeat(3) { ShadowDialog.getLatestDialog()?.dismiss(); pause() }   // the start's news and tips
        SwipeDeleteCallback(page, activity, 1).onSwiped(page.viewBinding.automationList.findViewHolderForAdapterPosition(1)!!, 0)
        val remove = { ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(R.id.right) }.firstOrNull { it.text == activity.getString(R.string.pop_btn_remove) } }
        await { remove() != null }
        remove()!!.performClick()
        await { page.adapter.itemCount == 1 }

        val saved = repository.getAutomation().subscribeOn(Schedulers.io()).blockingFirst().scenes
        assertEquals(listOf("a1" to 0), saved.map { it.sceneId to it.active })
    }

    @Test
    fun theCamerasSirenAddedToTheHomeSceneIsSavedAndTheSceneOpensBedtimeWhosePickedTimeIsKept() {
        val (activity, repository) = signedInStart(camera = true)
        await { activity.getViewModel<SharedDeviceViewModel>().uiDevices.value?.any { it.isOnline && it.settingList.isNotEmpty() } == true }
        pause()
        activity.viewBinding.tvClose.performClick()
        await { activity.page() is SceneFragment }
        pause()
        activity.view("home_section").performClick()
        await { activity.page() is AddSceneFragment }
        val page = activity.page() as AddSceneFragment
        // Row 1, under the devices' title, is the camera's siren (setting 19, then its privacy mode, 513).
        tapRow(page.viewBinding.recyclerView, 1)
        await { page.viewBinding.nextBtn.isEnabled }
        pause()
        page.viewBinding.nextBtn.performClick()
        await { (activity.page() as? SetSceneFragment)?.setSceneModel?.tertiaryScene?.value != null }
        (activity.page() as SetSceneFragment).viewBinding.imageFour.performClick()
        val scenes = activity.getViewModel<SharedSceneViewModel>()
        await { activity.page() is SceneDetailFragment && !scenes.areAllScenesEmpty() }
        pause()
        (activity.page() as SceneDetailFragment).viewBinding.footerLayout.performClick()
        await { activity.page() is BedtimeFragment }

        val saved = repository.getScene().subscribeOn(Schedulers.io()).blockingGet().associate { it.name to it.action.map { action -> action.type to action.action } }
        assertEquals(mapOf("HOME" to listOf(19 to 1), "AWAY" to emptyList(), "BEDTIME" to emptyList()) to true, saved to (activity.page() is BedtimeFragment))

        // a bedtime time: a tap opens its picker; the time picked there is kept, and the picker opened again reads it
        val bedtime = activity.page() as BedtimeFragment
        await { scenes.scheduleLiveData.value != null }
        fun openPicker(): View {
            pause()
            bedtime.viewBinding.bedtimeWeekdayStartLayout.performClick()
            await { bedtime.childFragmentManager.findFragmentByTag("BedtimeTimePicker")?.view != null }
            return bedtime.childFragmentManager.findFragmentByTag("BedtimeTimePicker")!!.requireView()
        }
        val picker = openPicker()
        picker.findViewById<android.widget.NumberPicker>(R.id.picker_pm_am).value = 1   // 10 PM
        picker.findViewById<android.widget.NumberPicker>(R.id.picker_hour).value = 10
        picker.findViewById<View>(R.id.value_preview).performClick()   // Save
        await { bedtime.childFragmentManager.findFragmentByTag("BedtimeTimePicker") == null }
        val reopened = openPicker()
        assertEquals(listOf(22 * 3600, 1, 10), listOf(scenes.scheduleLiveData.value!!.weekdayTime.startSecondInDay,
            reopened.findViewById<android.widget.NumberPicker>(R.id.picker_pm_am).value, reopened.findViewById<android.widget.NumberPicker>(R.id.picker_hour).value))
    }

    @Test
    fun aScenesPageOpenedAfterAnAutomationWasEditedListsTheScenesDevices() {
        val (activity, repository) = signedInStart(camera = true)
        val home = UiScene(SceneType.HOME.value, SceneType.HOME, deviceList = listOf(UiScene.SceneDevice("A1B2C3D4", 0, 0, 19, 1)))
        repository.setScene(UiScene.toOneTap(listOf(home, UiScene(SceneType.AWAY.value, SceneType.AWAY), UiScene(SceneType.SLEEP.value, SceneType.SLEEP))))
            .subscribeOn(Schedulers.io()).blockingGet()
        porchAutomationOpenedForEditing(activity, repository)   // Edit: the automation being edited
        pause()
        activity.viewBinding.tvClose.performClick()
        val scenes = activity.getViewModel<SharedSceneViewModel>()
        await { activity.page() is SceneFragment && !scenes.areAllScenesEmpty() }
        pause()
        activity.view("home_section").performClick()
        await { (activity.page() as? SceneDetailFragment)?.adapter?.itemCount ?: 0 > 0 }

        val listed = (activity.page() as SceneDetailFragment).adapter.currentList.filterIsInstance<app.scene.detail.DetailDevice>()
        assertEquals(listOf("Porch" to 19), listed.map { it.deviceName to it.functionType })
    }

    @Test
    fun switchingToTheAwaySceneIsSavedAndShownAfterLeavingTheDashboard() {
        val (activity, repository) = signedInStart(camera = true)
        val home = UiScene(SceneType.HOME.value, SceneType.HOME, deviceList = listOf(UiScene.SceneDevice("A1B2C3D4", 0, 0, 19, 1)))
        repository.setScene(UiScene.toOneTap(listOf(home, UiScene(SceneType.AWAY.value, SceneType.AWAY), UiScene(SceneType.SLEEP.value, SceneType.SLEEP))))
            .subscribeOn(Schedulers.io()).blockingGet()
        val scenes = activity.getViewModel<SharedSceneViewModel>()
        pause()
        fun leaveAndComeBack() {
            activity.viewBinding.tvClose.performClick()   // the scenes page reloads the account's scenes
            await { activity.page() is SceneFragment && !scenes.areAllScenesEmpty() }
            pause()
            activity.onBackPressed()
            await { activity.page() is DashboardFragment }
            pause()
        }
        leaveAndComeBack()
        activity.view("image_w").performClick()
        await { scenes.sceneLiveData.value?.type == SceneType.AWAY }
        pause()
        leaveAndComeBack()

        val active = repository.getScene().subscribeOn(Schedulers.io()).blockingGet().filter { it.isActive }.map { it.name }
        assertEquals(listOf("AWAY") to activity.getString(R.string.home_fragment_action_status_label_text), active to (activity.view("label_e") as TextView).text.toString())
    }
}
