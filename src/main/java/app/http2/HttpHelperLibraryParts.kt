package app.http2

import app.base.appendTwoStrings
import camera.CameraSortPrimary
import com.google.android.gms.internal.firebase_auth_api.r4_2
import com.google.android.gms.internal.firebase_auth_api.s_2
import kotlin.math.min

/**
 * Library code merged by R8 into HttpHelper: a cloud SDK's request headers (package, certificate,
 * locale and client version) and a tab layout's tabs filled from a pager adapter. Nothing in the
 * app calls them; they are kept here, out of the build, because they need library internals that
 * the tree lacks.
 */

fun HttpHelper.setDefaultHeaders(connection: HttpURLConnection) {
    val isFallback = useFallback
    val hostUrl = tag as String?

    val firebasePrefix = if (isFallback) "/FirebaseUI-Android" else "/FirebaseCore-Android"

    val versionInfo = appendTwoStrings(
        StringBuilder(hostUrl.toString().length + firebasePrefix.length),
        hostUrl,
        firebasePrefix
    )

    // Created on first use
    if ((response as r4_2?) == null) {
        response = r4_2(config as Context?, (config as Context?)!!.packageName)
    }

    connection.setRequestProperty(
        "X-Android-Package",
        (response as r4_2).t
    )
    connection.setRequestProperty("X-Android-Cert", (response as r4_2).u)
    connection.setRequestProperty("Accept-Language", s_2.f())
    connection.setRequestProperty("X-Client-Version", versionInfo)
    connection.setRequestProperty("X-Firebase-Locale", contentType as String?)
    contentType = null
}

fun HttpHelper.populateTabs() {
    val tabLayout = (config as TabLayout?)
    tabLayout!!.removeAllTabs()

    val adapter = contentType as CameraSortPrimary?

    if (adapter != null) {
        val tabCount = adapter.getItemCount()

        for (i in 0..<tabCount) {
            val tab = tabLayout.newTab()
            val s = (tag as CallbackDispatcher).target as ArrayList<*>?
            tab.setText(s!!.get(i) as CharSequence?)
            tabLayout.addTab(tab, false)
        }

        if (tabCount > 0) {
            val tmp: Int = (tabLayout.getTabCount() - 1)
            var initialIndex = ((response) as ViewPager2?)!!.getCurrentItem()

            initialIndex = min(initialIndex, tmp)

            if (initialIndex != tabLayout.getSelectedTabPosition()) {
                tabLayout.selectTab(tabLayout.getTabAt(initialIndex), true)
            }
        }
    }
}
