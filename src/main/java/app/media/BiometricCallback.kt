package app.media

import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import com.drarano.unify.ui.login.main.LoginViewModel
import com.google.android.gms.internal.play_billing.B_2

        class BiometricCallback(val layout: ConstraintLayout?, val viewModel: LoginViewModel) : B_2() {
            override fun A(result: androidx.biometric.r_2) {
                layout?.let { AppUtils.hideView(it) }
            }

            /**
             * The forgot callback runs before the layout is hidden. If it throws, the exception is
             * only printed and the layout stays visible.
             */
            override fun z(errorCode: Int, errString: CharSequence) {
                try {
                            Log.d("bioCallback","LoginViewModel onAuthenticationError")
                            viewModel.forgotCallback.invoke()
                            layout?.let { AppUtils.hideView(it) }
                        }
                catch (t: Exception) {
                            println(t)
                }
            }
        }
