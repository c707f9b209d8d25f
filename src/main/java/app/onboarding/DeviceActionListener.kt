package app.onboarding

import androidx.viewpager.widget.ViewPager
import app.binding.PagerBinding
import app.media.AppUtils

/**
 * Keeps the onboarding screen's skip text in step with the pager: it shows on every page but the
 * last one, where the button itself finishes the introduction.
 */
class DeviceActionListener(
    private val binding: PagerBinding,
    private val fragment: OnboardingFragment
) : ViewPager.OnPageChangeListener {

    override fun onPageSelected(position: Int) {
        AppUtils.setViewVisible(binding.skipText, position < fragment.pageList.value.size - 1)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
