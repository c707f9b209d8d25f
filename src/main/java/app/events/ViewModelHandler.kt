/*
 * Acts as both an RxJava Function and Consumer, casting target to whatever view model or
 * repository each branch needs and passing flag into it. As a Function it either requests a user
 * token from the sign-in inputs or clears local data for logout. As a Consumer it either publishes
 * an event list to EventViewModel's dateList, sometimes with a header row in front, or handles an
 * error on MainViewModel. Error handling either logs out or clears tokens and sets the error
 * state, and then logs the error.
 */
package app.events

import callbacks.ViewModelAction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import callbacks.ViewModelConsumer
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.clearAccessToken
import com.drarano.uaprepository.deleteAccessTokenInfo
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.utils.log
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.base.BaseViewModel
import com.drarano.unify.ui.event.main.EventViewModel
import com.drarano.unify.ui.login.signin.SignInViewModel
import types.EventType2

/**
 * kind selects the branch. apply: 1 runs the sign-in request, any other value clears local data.
 * accept: 0 publishes the event list, any other value handles an error.
 */
class ViewModelHandler(private val kind: Int, private val target: Any, private val flag: Boolean) :
    Function<Any?, Any?>, Consumer<Any?> {

    /**
     * Takes flag first and kind last, and reorders them for the primary constructor.
     */
    constructor(flag: Boolean, model: BaseViewModel, kind: Int) : this(kind, model, flag)

    override fun apply(value: Any?): Any? {
        when (kind) {
            1 -> {
                val vm = target as SignInViewModel
                // The !! casts throw if either input has no value yet, so the sign-in branch must
                // not run before both are filled.
                val email = vm.emailInput.value!!
                val password = vm.passwordInput.value!!
                return if (!flag) {
                    vm.openApi.getUserTokenByUserPass(email, password)
                } else {
                    vm.openApi.getUserTokenByUserPass(email, password, true)
                }
            }

            else -> return Repository.clearLocaleDataForLogout(target as Repository, flag, value as String)
        }

    }



    override fun accept(value: Any?) {
        when (kind) {
            0 -> with(value as List<EventInfo>) {
                val vm = target as EventViewModel
                // Copied so that inserting the header leaves the incoming list untouched.
                val result = ArrayList<EventInfo>().also { it.addAll(this) }

                // the header is only added while every event is from today
                val allToday = all {
                    P5.a_2.u(it.timeStamp) == P5.a_2.u(System.currentTimeMillis())
                }
                // all is true on an empty list. An empty list with flag set and isLoading3 false
                // therefore still gets the header row at index 0.
                if (allToday && flag && !vm.isLoading3) {
                    result.add(
                        0,
                        EventInfo(0L, EventType2.DETECT, "name", 0,
                            "none", emptyList(), false, "", 0, EventInfo.HEADER)
                    )
                }

                vm.dateList.value = result
            }
            else -> {
                val throwable = value as Throwable
                val mainViewModel = target as MainViewModel
                val repository = mainViewModel.repository

                if (throwable is OpenApiException) {
                    // Other OpenApiExceptions skip logout and go straight to logging below.
                    if (throwable.statusCode == 400 && throwable.isErrorNeedLogout) {
                        val logout = repository.logout(false, flag)
                        val onLogout = ViewModelConsumer(mainViewModel, 13)
                        val completable = Z9.d_2(logout, onLogout).d(ma.f_2.c)
                        val scheduler = R9.b_2.a()
                        val onComplete = ViewModelAction(mainViewModel, 1)
                        val onError = ViewModelConsumer(mainViewModel, 14)
                        val observer = Y9.b_2(onError, onComplete, 0)
                        // Only NullPointerException leaves this block, so a handler gets any other
                        // failure through getCause.
                        try {
                            completable.b(Z9.b_2(observer, scheduler))
                        } catch (e: NullPointerException) {
                            throw e
                        } catch (e: Throwable) {
                            // report the failure and rethrow it wrapped in a NullPointerException
                            U7.c_2.L(e)
                            P5.a_2.E(e)
                            val wrapped = NullPointerException("Actually not, but can't pass out an exception otherwise...")
                            wrapped.initCause(e)
                            throw wrapped
                        }
                    }
                } else {
                    // isLoading is updated with postValue, while the other two states are set
                    // directly.
                    repository.clearAccessToken()
                    repository.deleteAccessTokenInfo()
                    mainViewModel.isLoading.postValue(false)
                    mainViewModel.loadingState.value = false
                    mainViewModel.errorState.value = true
                }

                // Every error is logged last, unless the logout block above threw first.
                throwable.log()
            }
        }
    }
}
