package jvm.builtins

import app.client.ContextClient
import app.config.ContextConfig
import app.factory.IndexedFactory
import descriptors.ConnectFailState
import descriptors.ErrorCodeConnection
import descriptors.impl.CompositeProvider
import descriptors.impl.DelayedAction
import descriptors.impl.LazyMembersHolder
import annotations.mapping.ArgumentMapper
import annotations.mapping.ArgumentNames
import annotations.mapping.ArrayArgumentAnnotation
import annotations.mapping.EnumArgumentAnnotation
import constants.EnumConstant
import names.ClassRef
import names.Identifier
import reflect.arguments.ArrayArgument
import reflect.arguments.EnumArgument
import reflect.report.LevelSettings
import standard.KnownNames
import android.content.Context
import app.promotion.ObservableFlatMapOperator
import android.content.Intent
import android.net.Uri
import app.welbenor.subscription.WelbenorConfirmPlanFragment
import app.welbenor.subscription.WelbenorIntroFragment
import app.welbenor.subscription.WelbenorResumeFragment
import app.welbenor.subscription.WelbenorSubscribeFragment
import app.launcher.CompanionAppFragment
import app.welbenor.info.WelbenorPersonalInfoFragment
import app.welbenor.payment.WelbenorPaymentFragment
import welbenor.phone.WelbenorPhoneNumberFragment
import welbenor.phone.WelbenorPhoneVerifyFragment
import app.welbenor.pincode.WelbenorPinCodeFragment
import app.welbenor.setup.WelbenorSetupFragment
import app.power.PowerStatisticsFragment
import app.subscription.plans.SubscriptionPlansFragment
import app.subscription.results.PlansAction
import app.subscription.actions.OverviewAction
import app.subscription.overview.SubscriptionOverviewFragment
import app.subscription.unsupported.NoSupportDeviceFragment
import app.update.StoreLinkFragment
import rx.android.MainThreadScheduler
import rx.observers.CallbackObserver
import rx.schedulers.WorkSchedulers
import com.drarano.uaprepository.model.StripeService
import com.drarano.uaprepository.resumeStripePlan
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import app.common.PopupButton
import app.common.PopupConfig
import app.common.ServiceType
import app.common.ViewModelAction

/**
 * The kotlin-reflect jobs merged into ThunkDispatcher.invoke() (built-ins initialisation, report
 * level labels, built-in annotation types, module dependencies, lazy members, enum and array
 * annotation arguments). Nothing in the app creates a ThunkDispatcher of these cases and the tree
 * lacks the reflection internals they need, so they stay out of the build.
 */
fun ThunkDispatcher.invokeLibraryParts(): Any? = when (caseIndex) {
        0 -> {
            with(captured as BuiltinsHolder) {
                // The initializer runs at most once. It is cleared to null only after it returns,
                // so a second call throws AssertionError, while an initializer that throws stays
                // set for a retry.
                initializer.let {
                    it
                        ?: throw AssertionError("JvmBuiltins instance has not been initialized properly")
                }().also { initializer = null }
            }
        }
        // Yields one label, or two when migrationLevel is set: [globalLevel.label,
        // "under-migration:" + migrationLevel.label].
        1 -> mutableListOf<String>().apply {
            captured as LevelSettings
            add(captured.globalLevel.label)
            captured.migrationLevel?.let { add("under-migration:${it.label}") }
        }.toTypedArray()
        2 -> with(captured as ConnectFailState) { compute(input) }
        3 -> with(captured as annotations.BuiltInAnnotation) { builtIns.getClassByFqName(fqName).defaultType }
        6 -> with(captured as DelayedAction) {
            // moduleDependencies must be set before module content is queried, otherwise this
            // throws AssertionError naming the module.
            fun computeDependencies(): List<ErrorCodeConnection> {
                val dependencies = moduleDependencies
                    ?: throw AssertionError("Dependencies of module ${name.text} were not set before querying module content")
                @Suppress("UNCHECKED_CAST")
                val modules = dependencies.s_3 as List<DelayedAction>
                // Membership is only queried here, not enforced.
                modules.contains(this@with)
                // Every listed module must already have a provider; a null one throws
                // NullPointerException here.
                return modules.map { it.provider!! }
            }

            CompositeProvider(computeDependencies())
        }
        7 -> (captured as LazyMembersHolder).membersLazy.value
        26 -> {
            val argument = (captured as EnumArgumentAnnotation).argument
            // Any argument that is not an EnumArgument ends as an empty map.
            val enumArgument = if (argument is EnumArgument) argument else null
            val entry = if (enumArgument != null) {
                // An enum name missing from enumByName also ends as an empty map.
                ArgumentMapper.enumByName[Identifier.of(enumArgument.value.name).asText()]
            } else {
                null
            }
            val value = if (entry != null) {
                EnumConstant(ClassRef.topLevel(KnownNames.mappedEnum), Identifier.of(entry.name))
            } else {
                null
            }
            // The result holds at most one entry.
            value?.let { mapOf(Pair(ArgumentNames.enumArgument, it)) } ?: emptyMap()
        }
        27 -> {
            val argument = (captured as ArrayArgumentAnnotation).argument
            // A lone enum is wrapped in a one-element list so both shapes go through mapArguments;
            // any other argument gives an empty map.
            val value = when (argument) {
                is ArrayArgument -> ArgumentMapper.mapArguments(argument.elements())
                is EnumArgument -> ArgumentMapper.mapArguments(listOf(argument))
                else -> null
            }
            value?.let { mapOf(Pair(ArgumentNames.arrayArgument, it)) } ?: emptyMap()
        }
        28 -> with(captured as ContextConfig) {
            val context: Context? = appContext
            val applicationContextMain = IndexedFactory(25)

            // A null appContext fails with IllegalArgumentException before any ContextClient is
            // built.
            if (context == null) {
                throw IllegalArgumentException("Please provide a valid Context.")
            }

            run {
                ContextClient(applicationContextMain, context, this)
            }
        }
        else -> Unit
    }

/**
 * Cases merged into ThunkDispatcher.invoke() for another version's screens (Welbenor sign-up,
 * payment and plan steps, subscription overview and plans, power statistics, companion and store
 * links). Nothing in the app creates a ThunkDispatcher of these cases and the tree lacks those
 * screens, so they stay out of the build.
 */
fun ThunkDispatcher.invokeOtherVersionParts(): Any? = when (caseIndex) {
        5 -> with(captured as SubscriptionOverviewFragment) {
            viewModelLazy.value.fetchSubscriptions(OverviewAction(this, 22))
            // Branches that only act end in Unit so every case still yields a value for the Any?
            // result.
            Unit
        }
        8 -> {
            (captured as WelbenorSetupFragment).requireViewModel().confirmed.value = true
            Unit
        }
        9 -> {
            (captured as WelbenorPersonalInfoFragment).viewModelLazy.value.onStateChanged.invoke(false)
            Unit
        }
        10 -> with(captured as CompanionAppFragment) {
            try {
                requireContext().packageManager.run {
                    // getLaunchIntentForPackage returns null when the package has no launch
                    // activity; any exception from this launch falls through to the store listing
                    // below.
                    startActivity(getLaunchIntentForPackage("com.example.companion"))
                }
            } catch (e: Exception) {
                val uri: Uri =
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.companion")
                Intent(Intent.ACTION_VIEW, uri).run {
                    startActivity(this)
                }
            }
        }
        11 -> with(captured as PowerStatisticsFragment) {

            // These four lists run in parallel: index 0 is the first popup page and index 1 the
            // second, so keep their lengths and order matched.
            val pStringArr = arrayListOf(
                getString(R.string.pop_msg_tap_pc_view_statistics),
                getString(R.string.pop_msg_swipe_pc_view_statistics)
            )

            val pRes = arrayListOf(
                R.drawable.ic_pop_statistic_detect,
                R.drawable.ic_pop_statistic_track,
            )

            val tRes = arrayListOf(
                getString(R.string.power_consumption),
                getString(R.string.pop_title_track_past_statistics)
            )

            val btnStrres = arrayListOf(
                getString(R.string.btn_set_next),
                getString(R.string.got_it)
            )

            // dialogController must be a MainActivity, otherwise the cast throws
            // ClassCastException.
            val controller = dialogController
            val nextButton = PopupButton(6, null, getString(R.string.btn_set_next))
            (controller as MainActivity).showPopup(
                PopupConfig(tRes, pStringArr, pRes, btnStrres, nextButton, true, false)
            )
            Unit
        }
        13 -> {
            (captured as WelbenorPaymentFragment).viewModelLazy.value.onStateChanged.invoke(false)
            Unit
        }
        14 -> {
            val uri: Uri = Uri.parse("market://details?id=com.example.homeapp")
            // Nothing here catches ActivityNotFoundException if no installed app handles the
            // market: scheme.
            Intent(Intent.ACTION_VIEW).run {
                data = uri
                (captured as StoreLinkFragment).startActivity(this)
            }
        }
        17 -> {
            (captured as WelbenorPhoneNumberFragment).viewModelLazy.value.onStateChanged.invoke(false)
            Unit
        }
        18 -> {
            (captured as WelbenorPhoneVerifyFragment).requireViewModel().onStateChanged.invoke(false)
            Unit
        }
        19 -> with(captured as SubscriptionPlansFragment) {
            viewModelLazy.value.fetchSubscriptions(PlansAction(this, 5))
            Unit
        }
        20 -> {
            (captured as WelbenorPinCodeFragment).viewModelLazy.value.onStateChanged.invoke(false)
            Unit
        }
        21 -> {
            (captured as NoSupportDeviceFragment).viewModelLazy.value.onClose.invoke()
            Unit
        }
        22 -> with(captured as WelbenorSubscribeFragment) {
            (Y0() as MainActivity).onServiceAction(ServiceType.Welbenor)
            // Without a current subscription an empty uid is passed.
            sharedViewModel().subscribePlan(
                StripeService.WELBENOR_PROFESSIONAL_MONITOR.code,
                sharedViewModel().subscription.value?.subscriptionUid ?: ""
            )
            Unit
        }
        23 -> {
            (captured as WelbenorConfirmPlanFragment).viewModelLazy.value.onConfirm.invoke()
            Unit
        }
        24 -> with(captured as WelbenorResumeFragment) {
            // Nothing is started when there is no current subscription.
            sharedViewModel().subscription.value?.let {
                (Y0() as MainActivity).onServiceAction(ServiceType.Welbenor)
                val model = sharedViewModel()
                val subscriptionUid = it.subscriptionUid
                // Resume the plan in the background and deliver the result on the main thread.
                val request = model.api.resumeStripePlan(subscriptionUid)
                    .doOnStart(ViewModelAction(model, 23))
                val scheduled = ObservableFlatMapOperator(request, ViewModelAction(model, 24), 0)
                    .runOn(WorkSchedulers.io)
                    .deliverOn(MainThreadScheduler.get())
                val observer = CallbackObserver(ViewModelAction(model, 26), ViewModelAction(model, 27))
                scheduled.subscribeWith(observer)
                // The observer is added to model.disposables along with the view model's other
                // subscriptions.
                model.disposables.add(observer)
            }
            Unit
        }
        25 -> {
            (captured as WelbenorIntroFragment).Q0()
            Unit
        }
        else -> Unit
    }
