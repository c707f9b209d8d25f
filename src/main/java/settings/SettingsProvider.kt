package settings

import android.content.Context

/** The app's one settings provider, made for the application context on first use. */
class SettingsProvider private constructor(val context: Context) {
    companion object {
        @Volatile private var instance: SettingsProvider? = null

        @JvmStatic
        fun getInstance(context: Context): SettingsProvider =
            instance ?: synchronized(this) { instance ?: SettingsProvider(context.applicationContext).also { instance = it } }
    }
}
