package mainui

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.drarano.unify.ui.activity.MainActivity

/** The drawer can be closed by swiping while it is open; closed, it opens only from code. */
class MainDrawerListener(val activity: MainActivity) : DrawerLayout.SimpleDrawerListener() {
    override fun onDrawerOpened(drawerView: View) {
        activity.viewBinding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    override fun onDrawerClosed(drawerView: View) {
        activity.viewBinding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }
}
