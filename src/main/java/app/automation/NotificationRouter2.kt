/*
 * Holds the repository and context for router tasks, plus a relay owning the subscriptions
 * AutomationNotifier starts.
 */
package app.automation

import android.content.Context

import com.drarano.uaprepository.Repository
import io.reactivex.rxjava3.disposables.CompositeDisposable

class NotificationRouter2(repository: Repository, context: Context) {

  val repository: Repository = repository
  val context: Context = context
  val relay = CompositeDisposable()

}
