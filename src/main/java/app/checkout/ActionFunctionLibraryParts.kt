@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.checkout

import app.automation2.AutomationRxCallback
import app.automation2.AutomationSceneFilter
import app.automation2.DeviceWidgetHandler
import app.binding.ContainerBinding
import app.dashboard.DashboardFragment
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import observers.CallbackObserver
import operators.ObservableCollectOperator
import operators.ObservableFilterOperator
import operators.ObservableMapOperator
import schedulers.BackgroundSchedulers
import streams.Stream
import uithread.UiSchedulers

/**
 * ActionFunction kinds 6 (another version's dashboard automation filter on renamed Rx wrappers the tree lacks),
 * 7 (kotlinx.coroutines' flow collector context check) and 14 (a ContainerBinding the tree lacks), merged by R8:
 * nothing in the app constructs these kinds, so they stay out of the build.
 */
fun ActionFunction.invokeLibraryParts(host: Any, caseIndex: Int, arg1: Any?, arg2: Any?): Any? { return when (caseIndex) {
        6 -> {
            // automationList 를 필터링·변환해 백그라운드에서 처리하고 결과를 구독한다.
            val enableList = arg1 as List<String>
            val disableList = arg2 as List<String>
            val fragment = host as DashboardFragment
            val vm = fragment.automationViewModel
            val currentList = vm.automationList.value as List<*>?
            if (currentList != null) {
                val items = Stream.fromItems(currentList)
                val sceneFilter = AutomationSceneFilter(enableList, disableList)
                val filtered = ObservableFilterOperator(items, sceneFilter, 0)
                val mapper = DeviceWidgetHandler(11)
                val mapped = ObservableMapOperator(filtered, mapper, 0)
                val chained = ObservableCollectOperator(mapped, 1).collect().then(AutomationRxCallback(vm, 13))
                val resultMapper = AutomationRxCallback(vm, 14)
                val source = ObservableMapOperator(chained, resultMapper, 0)
                    .runOn(BackgroundSchedulers.io)
                    .deliverOn(UiSchedulers.main())
                val onSuccess = AutomationRxCallback(vm, 16)
                val onError = AutomationRxCallback(vm, 17)
                val observer = CallbackObserver(onSuccess, onError)
                source.attach(observer)
                // Adding the observer to the view model's disposables ties the subscription's
                // lifetime to the view model.
                vm.disposables.add(observer)
            }
            Unit
        }

        7 -> {
            // Flow 수집 컨텍스트와 방출 컨텍스트를 비교하는 fold 누산기.
            // Job 은 ScopeCoroutine 을 거슬러 올라가 수집 측 Job 과 같은지 확인한다.
            val acc = (arg1 as Number).toInt()
            val elem = arg2 as CoroutineContext.Element
            val key = elem.key
            val collect = (host as SafeCollector<*>).collectContext[key]
            if (key === Job) {
                val flow = collect as Job?
                var parentJob = elem as Job?
                while (parentJob != null && parentJob !== flow && parentJob is ScopeCoroutine<*>) {
                    parentJob = parentJob.parentHandle?.parent
                }
                if (parentJob !== flow) {
                    val msg = "Flow invariant is violated:\n" +
                        "\t\tEmission from another coroutine is detected.\n" +
                        "\t\tChild of $parentJob, expected child of $flow.\n" +
                        "\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n" +
                        "\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    throw IllegalStateException(msg.toString())
                }
                // The Job element counts as a match only when the collect context has a Job.
                if (flow != null) acc + 1 else acc
            } else {
                // A differing element turns the count into Int.MIN_VALUE. The few +1 steps that
                // follow keep it negative, so it can never equal a real match count.
                if (elem !== collect) Int.MIN_VALUE else acc + 1
            }
        }

        14 -> {
            val w = (arg1 as Number).toInt()
            val h = (arg2 as Number).toInt()
            val binding = host as ContainerBinding
            val lp = binding.container.layoutParams
            // 1000 x 500 gives 800 x 400.
            lp.width = w * 8 / 10
            lp.height = h * 8 / 10
            binding.container.layoutParams = lp
            Unit
        }

        else -> null
    } }
