package app.login

import app.media.AppUtils
import android.content.Intent
import android.net.Uri
import com.drarano.uaprepository.resendEmail
import com.drarano.unify.ui.activity.MainActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * One class serves several popup actions. The branch picks which one, and any value not matched,
 * such as 4, opens the quota web page.
 */
internal class PopupActionLambda(private val owner: SignInFragment, private val branch: Int) : Function0<Unit> {
	override fun invoke() {
		when (branch) {
			0 -> {
				owner.signInViewModel.logout()
			}
			1 -> {
				val model = owner.signInViewModel
				// The resend request runs on the IO scheduler and reports on the main scheduler.
				// The observer goes into model.disposables so it is disposed along with the model. A
				// failure goes to lastError, whose dialogs the sign-in page shows.
				val source = model.openApi.resendEmail().subscribeOn(Schedulers.io())
				val observed = source.observeOn(AndroidSchedulers.mainThread())
				val observer = observed.subscribe(
					SignInViewModelListener(model, 10),
					SignInViewModelListener(model, 9),
				)
				model.disposables.add(observer)
			}
			2 -> {
				(owner.requireActivity() as MainActivity).show()
			}
			3 -> {
				val uri = Uri.parse("market://details?id=com.drarano.mydlinkunified")
				val goToMarket = Intent(Intent.ACTION_VIEW).setData(uri)
				AppUtils.startStoreLink(owner.context, goToMarket)
			}
			else -> {
				val intent = Intent(Intent.ACTION_VIEW)
				// The intent starts from a Context, so it needs NEW_TASK. If the fragment has no
				// context, nothing is started.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				intent.data = Uri.parse(owner.sharedAccountInfoViewModel.getWebPage("2fa_quota_reach"))
				owner.context?.startActivity(intent)
			}
		}
	}
}
