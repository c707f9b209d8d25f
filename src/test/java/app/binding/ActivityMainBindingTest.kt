package app.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import com.drarano.unify.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActivityMainBindingTest {
    @Test
    fun mainLayoutBindsUnderTheAppThemeAndNumericIdsKeepTheirResources() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_NoActionBar)
        val binding = ActivityMainBinding.inflate(LayoutInflater.from(context))
        assertSame(binding.root, binding.drawerLayout)
        assertEquals(binding.contentContainer, binding.root.findViewById<android.view.View>(R.id.fragment_container_view).parent)
        // The code writes ids as numbers, e.g. getString(2131757169) for the OK button.
        assertEquals("string/pop_btn_ok", context.resources.getResourceName(2131757169).substringAfter(':'))
    }
}
