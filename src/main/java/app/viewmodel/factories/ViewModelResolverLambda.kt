/*
 * Maps a number to one view model class and hands it, with the fragment and the parameters
 * supplier, to ViewModelResolver.resolve, returning whatever that call produces. Nothing is
 * resolved until invoke runs, and each invoke makes a new call. Suppose this lambda and
 * ViewModelStoreLambda are built with the same number. Then the class picked here sits at an
 * activity-store number there exactly when it is a Shared* class or MainViewModel, and at a
 * fragment-store number otherwise. Changing a number in one file and not the other moves a class
 * to a different store.
 */
package app.viewmodel.factories

import androidx.fragment.app.Fragment
import app.viewmodel.ViewModelResolver
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEShopViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.main.detial.DeviceDetailViewModel
import com.drarano.unify.ui.main.detial.powerConsumption.PowerConsumptionViewModel
import com.drarano.unify.ui.welbenor.agreements.WelbenorAgreementsViewModel
import com.drarano.unify.ui.welbenor.devices.WelbenorConnectedCameraViewModel
import com.drarano.unify.ui.welbenor.info.WelbenorPersonalInfoViewModel
import com.drarano.unify.ui.welbenor.intro.WelbenorIntroViewModel
import com.drarano.unify.ui.subscription.freeTrial.FreeTrialViewModel
import com.drarano.unify.ui.subscription.main.SubscriptionViewModel
import com.drarano.unify.ui.subscription.noSupportDevice.NoSupportDeviceViewModel

// Resolves the view model class chosen by branch for the given fragment.
@Suppress("PropertyName", "unused", "RedundantSuspendModifier", "FunctionName")
class ViewModelResolverLambda(
	val owner: Fragment,
	val parameters: Function0<Any?>,
	val branch: Int
) : Function0<Any> {

	/**
	 * parameters is handed on without being called, so resolve decides whether and when to invoke
	 * it. Classes repeat across numbers: SharedSubscriptionViewModel at 1, 5, 14, 27;
	 * SharedDeviceViewModel at 4, 8, 9, 15, 18; SharedWelbenorViewModel at 3, 12, 23;
	 * FreeTrialViewModel at 2, 7. A number therefore does not identify a class. Any number above
	 * 28 or below 0 silently falls through to SharedDeviceViewModel instead of failing.
	 */
	override fun invoke() = when(branch){
		// This is the only number for WelbenorAgreementsViewModel; ViewModelStoreLambda gives 0
		// the fragment's own store.
		0 -> ViewModelResolver.resolve(
			owner,
			parameters,
			WelbenorAgreementsViewModel::class
		)
		1 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedSubscriptionViewModel::class
		)
		// FreeTrialViewModel here and at 7 both sit at numbers where ViewModelStoreLambda picks
		// the fragment's store.
		2 -> ViewModelResolver.resolve(
			owner,
			parameters,
			FreeTrialViewModel::class
		)
		3 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedWelbenorViewModel::class
		)
		// Every SharedDeviceViewModel number, and the fallback, pairs with the activity's store in
		// ViewModelStoreLambda.
		4 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedDeviceViewModel::class
		)

		5 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedSubscriptionViewModel::class
		)

		6 -> ViewModelResolver.resolve(
			owner,
			parameters,
			WelbenorConnectedCameraViewModel::class
		)
		7 -> ViewModelResolver.resolve(
			owner,
			parameters,
			FreeTrialViewModel::class
		)
		8 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedDeviceViewModel::class
		)
		9 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedDeviceViewModel::class
		)
		10 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedEventViewModel::class
		)
		// DeviceDetailViewModel, like the other non-shared classes at 2, 6, 7, 13, 17, 19, 20 and
		// 21, pairs with the fragment's store.
		11 -> ViewModelResolver.resolve(
			owner,
			parameters,
			DeviceDetailViewModel::class
		)
		12 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedWelbenorViewModel::class
		)
		13 -> ViewModelResolver.resolve(
			owner,
			parameters,
			WelbenorPersonalInfoViewModel::class
		)
		14 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedSubscriptionViewModel::class
		)
		15 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedDeviceViewModel::class
		)
		16 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedPromotionViewModel::class
		)
		// Unlike SharedSubscriptionViewModel, this class sits at a number where
		// ViewModelStoreLambda picks the fragment's store.
		17 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SubscriptionViewModel::class
		)
		18 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedDeviceViewModel::class
		)
		19 -> ViewModelResolver.resolve(
			owner,
			parameters,
			PowerConsumptionViewModel::class
		)
		20 -> ViewModelResolver.resolve(
			owner,
			parameters,
			WelbenorIntroViewModel::class
		)
		21 -> ViewModelResolver.resolve(
			owner,
			parameters,
			NoSupportDeviceViewModel::class
		)
		22 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedAutomationViewModel::class
		)
		23 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedWelbenorViewModel::class
		)
		// MainViewModel is the one class without the Shared prefix that still pairs with the
		// activity's store.
		24 -> ViewModelResolver.resolve(
			owner,
			parameters,
			MainViewModel::class
		)
		25 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedSceneViewModel::class
		)
		26 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedAccountInfoViewModel::class
		)
		27 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedSubscriptionViewModel::class
		)
		// 28 is the highest explicit number. Both this lambda and ViewModelStoreLambda send
		// anything higher to their else branch, which pairs SharedDeviceViewModel with the
		// activity's store.
		28 -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedEShopViewModel::class
		)
		else -> ViewModelResolver.resolve(
			owner,
			parameters,
			SharedDeviceViewModel::class
		)
	}
}
