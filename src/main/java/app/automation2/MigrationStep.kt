/*
 * Runs a migration as numbered RxJava steps, where each branch is picked by the step number and
 * many branches create new instances to chain the next step. The branches share lists and maps on
 * the view model. Step 12 fills logItems, and step 19 turns fetched policies into UiAutomations,
 * filling migrationMap, pendingItems, actionItems and automationIds. Steps 7 and 16 read
 * migrationMap to fill deviceItems, completedItems, activeScheduleIds and ruleItems. Later
 * branches save, activate or delete from those lists, so they need the filling steps to have run
 * first.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import org.reactivestreams.Publisher
import org.reactivestreams.Subscription
import app.automation2.WelbenorRxMapper as MigrationTransform

import com.drarano.uaprepository.activeAutomation
import com.drarano.uaprepository.activeSchedule
import com.drarano.uaprepository.deleteAutomation
import com.drarano.uaprepository.deleteSchedule
import com.drarano.uaprepository.getAccountInfo
import com.drarano.uaprepository.getAutomation
import com.drarano.uaprepository.getScene
import com.drarano.uaprepository.getSchedule
import com.drarano.uaprepository.getUAPCfg
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.Policy
import com.drarano.uaprepository.model.Schedule
import com.drarano.uaprepository.setAccountInfo
import com.drarano.uaprepository.setAutomation
import com.drarano.uaprepository.setScene
import com.drarano.uaprepository.setSchedule
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiScene
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.activity.SharedMigrationViewModel
import app.media.AppUtils
import app.media.DebugLog

// Steps of the migration flow, selected by [step].
class MigrationStep(
    val viewModel: SharedMigrationViewModel,
    val step: Int
) : Function<Any, Any>, Consumer<Any> {
    /**
     * Every branch casts t first, so a wrong input type fails with ClassCastException; a cast to
     * List<...> checks only that t is a List.
     */
    override fun apply(t: Any): Any {
        val viewModel = viewModel
        return when (step) {
            0 -> {
                t as List<*>
                // Each Policy emitted by getAutomation goes through step 19, and the results are
                // gathered into one list that is emitted once.
                val automation = viewModel.openApi.getAutomation()
                val mapped = automation.map(MigrationStep(viewModel, 19))
                mapped.toList().toFlowable()
            }

            1 -> {
                t as Policy
                // deviceItems holds the UiSchedules built by step 7; step 17 joins them into one
                // Schedule and step 18 saves it.
                Flowable.just(viewModel.deviceItems).map(MigrationStep(viewModel, 17))
                    .concatMap(MigrationStep(viewModel, 18))
            }

            2 -> {
                t as Schedule
                // ruleItems comes from step 16; step 5 casts whatever MigrationTransform(4) emits
                // to a list of OnetapFunction and passes it to setScene.
                Flowable.just(viewModel.ruleItems).map(MigrationTransform(4))
                    .concatMap(MigrationStep(viewModel, 5))
            }

            3 -> {
                t as List<*>
                // Every active automation id from step 19 goes to activeAutomation in one call,
                // whose result must be a Publisher for the concatMap helper's cast.
                Flowable.just(viewModel.actionItems).concatMap(MigrationStep(viewModel, 8))
            }

            4 -> {
                t as Policy
                Flowable.just(viewModel.activeScheduleIds).concatMap(MigrationStep(viewModel, 13))
            }

            5 -> {
                t as List<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction>
                viewModel.openApi.setScene(t).toFlowable()
            }

            6 -> {
                t as String
                viewModel.openApi.deleteAutomation(t)
            }

            7 -> {
                t as Schedule
                val items = viewModel.deviceItems
                // deviceItems is cleared on each call, but completedItems and multiSceneDeviceIds
                // keep what earlier calls added.
                items.clear()
                // Every source scene id is recorded for deletion by step 26, including ids whose
                // schedules the filter below drops.
                viewModel.completedItems.addAll(t.scenes.map { it.sceneId })
                val schedules = UiSchedule.fromSchedule(
                    t,
                    viewModel.migrationMap,
                    true,
                    viewModel.logItems
                ).filter { schedule ->
                    val info = viewModel.logItems.firstOrNull { it.solsalix_id == schedule.solsalixId }
                    // devices whose agent version compares as 3 keep only their first schedule
                    if (info == null || AppUtils.compareVersions(
                            info.agentVer,
                            viewModel.openApi.getUAPCfg().multiSceneAgent
                        ) != 3
                    ) {
                        true
                    } else if (viewModel.multiSceneDeviceIds.contains(info.solsalix_id)) {
                        false
                    } else {
                        // add runs only after contains returned false, so it returns true and
                        // keeps this first schedule; for example, of three schedules on one such
                        // device, only the first passes.
                        viewModel.multiSceneDeviceIds.add(info.solsalix_id)
                    }
                }

                for ((index, item) in schedules.withIndex()) {
                    // Kept schedules are renamed to a string resource plus their 1-based position,
                    // so the third kept schedule ends in 3.
                    items.add(item.copy(name = viewModel.getResString(2131756464) + (index + 1)))
                }
                // Step 4 activates these ids; step 7's own result is this addAll Boolean, which
                // step 23 emits.
                viewModel.activeScheduleIds.addAll(schedules.filter { it.active }.map { it.sceneId })
            }

            8 -> {
                t as List<String>
                viewModel.openApi.activeAutomation(t)
            }

            9 -> {
                t as List<UiAutomation>
                UiAutomation.toPolicy(
                    t,
                    viewModel.automationConfig.enabledActionRules(),
                    viewModel.logItems,
                    true
                )
            }

            10 -> {
                t as Schedule
                val accountInfo = viewModel.openApi.getAccountInfo().toFlowable()
                accountInfo.map(MigrationTransform(5)).concatMap(MigrationStep(viewModel, 14))
            }

            11 -> {
                t as Policy
                viewModel.openApi.setAutomation(t)
            }

            12 -> {
                t as List<DeviceInfo>
                val logItems = viewModel.logItems
                // Clearing first makes logItems hold exactly this device list, with nothing left
                // from an earlier call.
                logItems.clear()
                logItems.addAll(t)
            }

            13 -> {
                t as List<String>
                viewModel.openApi.activeSchedule(t).toFlowable(BackpressureStrategy.BUFFER)
            }

            14 -> {
                t as AccountInfo
                viewModel.openApi.setAccountInfo(t)
            }

            15 -> {
                t as String
                viewModel.openApi.deleteSchedule(t).toFlowable(BackpressureStrategy.BUFFER)
            }

            16 -> {
                t as List<AccountInfo.UserSetting.WidgetData.Widget.OnetapFunction>
                viewModel.ruleItems.addAll(UiScene.fromOneTap(t, viewModel.migrationMap))
            }

            17 -> {
                t as List<UiSchedule>
                DebugLog.logDebug("newShchdule size = ${viewModel.deviceItems.size}")
                UiSchedule.toSchedule(t)!!
            }

            18 -> {
                t as Schedule
                viewModel.openApi.setSchedule(t).toFlowable(BackpressureStrategy.BUFFER)
            }

            19 -> {
                t as Policy
                // Cleared first, so pendingItems holds only this Policy's automations;
                // automationIds collects every old scene id for step 25 to delete.
                viewModel.pendingItems.clear()
                for (scene in t.scenes) {
                    viewModel.automationIds.add(scene.sceneId)
                }
                val config = viewModel.automationConfig
                val automations = UiAutomation.from(
                    t,
                    config.enabledActionRules(),
                    config.enabledEventRules(),
                    viewModel.logItems,
                    null,
                    true
                )
                for (automation in automations) {
                    // add returns a non-null Boolean when the origin already has a list, so put
                    // runs only for a new origin; for example, two automations from origin A give
                    // migrationMap[A] = [first id, second id].
                    viewModel.migrationMap[automation.originSceneId]?.add(automation.sceneId)
                        ?: viewModel.migrationMap.put(
                            automation.originSceneId,
                            arrayListOf(automation.sceneId)
                        )
                }
                viewModel.pendingItems.addAll(automations)
                for (automation in automations.filter { it.active }) {
                    viewModel.actionItems.add(automation.sceneId)
                }
                Unit
            }

            23 -> {
                t as List<*>
                val schedule = viewModel.openApi.getSchedule()
                schedule.toFlowable(BackpressureStrategy.BUFFER).map(MigrationStep(viewModel, 7))
            }

            24 -> {
                t as Boolean
                val scene = viewModel.openApi.getScene()
                scene.map(MigrationStep(viewModel, 16)).toFlowable()
            }

            25 -> {
                t as Boolean
                // concatMap deletes the ids one at a time in order, and toList waits for every
                // deletion before it emits their results as one list.
                val deletions = Flowable.fromIterable(viewModel.automationIds).concatMap(MigrationStep(viewModel, 6))
                deletions.toList().toFlowable()
            }

            26 -> {
                t as List<*>
                val deletions = Flowable.fromIterable(viewModel.completedItems).concatMap(MigrationStep(viewModel, 15))
                deletions.toList().toFlowable()
            }

            else -> {
                // Any other step number, including 20 to 22, rebuilds a Policy from pendingItems
                // with step 9 and saves it with step 11.
                t as List<*>
                Flowable.just(viewModel.pendingItems).map(MigrationStep(viewModel, 9))
                    .concatMap(MigrationStep(viewModel, 11))
            }
        }
    }

    /**
     * Used as a Consumer, step 20 handles the subscription, step 21 handles success with an
     * AccountInfo, and any other number handles an error.
     */
    override fun accept(t: Any) {
        val viewModel = viewModel
        when (step) {
            20 -> {
                t as Subscription

                viewModel.automationHelper()
                viewModel.migrationStateLiveData.postValue(true)
            }

            21 -> {
                t as AccountInfo

                viewModel.migrationStateLiveData.postValue(false)
                // Success also posts false, so migrationStateLiveData alone does not separate
                // success from failure; only this branch sets migrationDisposables.
                viewModel.migrationDisposables.value = true
            }

            else -> {
                t as Throwable

                viewModel.migrationStateLiveData.postValue(false)
                t.log()
                viewModel.lastError.value = t
            }
        }
    }
}

/** Runs [step] on each item in turn; the step's result is the stream the chain goes on with. */
private fun Flowable<*>.concatMap(step: MigrationStep): Flowable<Any> =
    concatMap { item -> step.apply(item!!) as Publisher<Any> }
