/*
 * Adds, hides and pops fragments in the host activity's container and builds the argument bundles
 * for specific pages. The showFragment and replaceFragment methods add the new fragment over
 * whichever fragment is visible and hide that one, so popping the back stack reveals it again.
 * Back stack entries and tags are named after the fragment's class, and popFragmentsUntil and
 * showByClass depend on that naming. Every debounced call reads and writes
 * activityHost.lastShowTime. The file also holds small character, byte, URI, hash and
 * argument-check helpers that do not touch fragments.
 */
package app.navigator

import android.net.Uri
import com.drarano.unify.R
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.Fragment
import app.agreements.AgreementsFragment
import app.liveview3.SdCardClipFragment as SdCardVideoClipFragment
import app.device.storage.StorageFragment
import app.devicedetail.DeviceDetailFragment
import app.legal.TermsOfUseFragment
import app.navigation.AutoGenRouter
import app.orientation.CloudClipPlayerFragment
import app.privacy.PrivacyPolicyFragment
import app.subscription.SubscriptionDetailFragment
import app.subscription2.OffersFragment as SubscriptionOffersFragment
import app.ui.base.BaseFragment
import capture.CaptureSource
import com.drarano.uaprepository.model.ClipState
import com.drarano.unify.model.UiProduct
import app.dashboard.DashboardFragment
import event.filter.EventFilterFragment
import app.automation2.AfterAutoGen
import ui.freetrial.FreeTrialFragment
import voiceassist.VoiceAssistPinFragment

abstract class FragmentHelper {
    companion object{
        @JvmStatic
        fun showFragment(activityHost: ActivityHost, fragment: Fragment, isDbNEnable: Boolean = true){
            // Locking on the activity's FragmentManager serializes this method with the other
            // locking methods, so two callers cannot both pass the debounce check and read the
            // same visible fragment.
            synchronized(activityHost.activity.supportFragmentManager) {
                // When debouncing, calls within 500 ms of the previous one are ignored.
                val currentTimeMillis = System.currentTimeMillis()
                // For example, with lastShowTime at 1000, a debounced call at 1300 is dropped and
                // a call at 1500 goes ahead. Passing isDbNEnable as false skips the check, but the
                // next line still records the time.
                if (currentTimeMillis - activityHost.lastShowTime >= 500 || !isDbNEnable) {
                    // Calls that skip the debounce also update this time, so a debounced call
                    // arriving within 500 ms afterwards is ignored.
                    activityHost.lastShowTime = System.currentTimeMillis()
                    val fragmentManager = activityHost.activity.supportFragmentManager
                    if (activityHost.activity.supportFragmentManager.fragments.size > 0) {
                        var currentFragment: Fragment? = null
                        // If several fragments are visible, the last one in the list is the one
                        // kept.
                        for (f in activityHost.activity.supportFragmentManager.fragments) {
                            if (f.isVisible)
                                currentFragment = f
                        }
                        // With fragments present but none visible, there is nothing to hide, so
                        // the fragment is only added.
                        if (currentFragment == null) {
                            val fragmentTransaction = fragmentManager.beginTransaction()
                            fragmentTransaction.setCustomAnimations(
                                com.drarano.unify.R.anim.fragment_add_enter, com.drarano.unify.R.anim.fragment_add_exit,
                                com.drarano.unify.R.anim.fragment_add_pop_enter, com.drarano.unify.R.anim.fragment_add_pop_exit
                            )
                            // The tag and the back stack name below are both the class name.
                            // showByClass and popFragmentsUntil find entries by that name.
                            fragmentTransaction.add(R.id.fragment_container_view, fragment, fragment::class.java.name)
                            fragmentTransaction.addToBackStack(fragment::class.java.name)
                            // The commit goes ahead even after the activity has saved its state,
                            // so this transaction may be lost if the activity is later restored
                            // from that state.
                            fragmentTransaction.commitAllowingStateLoss()
                        } else {
                            val fragmentTransaction = fragmentManager.beginTransaction()
                            fragmentTransaction.setCustomAnimations(
                                com.drarano.unify.R.anim.fragment_add_enter, com.drarano.unify.R.anim.fragment_add_exit,
                                com.drarano.unify.R.anim.fragment_add_pop_enter, com.drarano.unify.R.anim.fragment_add_pop_exit
                            )
                            fragmentTransaction.add(R.id.fragment_container_view, fragment, fragment::class.java.name)
                            // Hiding rather than removing keeps the earlier fragment and its view
                            // state, so a back press shows it again as it was.
                            fragmentTransaction.hide(currentFragment)
                            fragmentTransaction.addToBackStack(fragment::class.java.name)
                            fragmentTransaction.commitAllowingStateLoss()
                        }
                    } else {
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.setCustomAnimations(
                            com.drarano.unify.R.anim.fragment_add_enter, com.drarano.unify.R.anim.fragment_add_exit,
                            com.drarano.unify.R.anim.fragment_add_pop_enter, com.drarano.unify.R.anim.fragment_add_pop_exit
                        )
                        fragmentTransaction.add(R.id.fragment_container_view, fragment, fragment::class.java.name)
                        fragmentTransaction.addToBackStack(fragment::class.java.name)
                        fragmentTransaction.commitAllowingStateLoss()
                    }
                }
            }
        }
        @JvmStatic
        fun replaceFragment(activityHost: ActivityHost, fragment: Fragment){
            synchronized(activityHost.activity.supportFragmentManager) {
                val fragmentManager = activityHost.activity.supportFragmentManager
                if (activityHost.activity.supportFragmentManager.fragments.size > 0) {
                    var currentFragment: Fragment? = null
                    for (f in activityHost.activity.supportFragmentManager.fragments) {
                        if (f.isVisible)
                            currentFragment = f
                    }
                    if (currentFragment == null) {
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.setCustomAnimations(
                            com.drarano.unify.R.anim.fragment_replace_enter, com.drarano.unify.R.anim.fragment_replace_exit,
                            com.drarano.unify.R.anim.fragment_replace_pop_enter, com.drarano.unify.R.anim.fragment_replace_pop_exit
                        )
                        fragmentTransaction.add(R.id.fragment_container_view, fragment, fragment::class.java.name)
                        fragmentTransaction.addToBackStack(fragment::class.java.name)
                        fragmentTransaction.commitAllowingStateLoss()
                    } else {
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.setCustomAnimations(
                            com.drarano.unify.R.anim.fragment_replace_enter, com.drarano.unify.R.anim.fragment_replace_exit,
                            com.drarano.unify.R.anim.fragment_replace_pop_enter, com.drarano.unify.R.anim.fragment_replace_pop_exit
                        )
                        fragmentTransaction.add(R.id.fragment_container_view, fragment, fragment::class.java.name)
                        fragmentTransaction.hide(currentFragment)
                        fragmentTransaction.addToBackStack(fragment::class.java.name)
                        fragmentTransaction.commitAllowingStateLoss()
                    }
                } else {
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.setCustomAnimations(
                        com.drarano.unify.R.anim.fragment_replace_enter, com.drarano.unify.R.anim.fragment_replace_exit,
                        com.drarano.unify.R.anim.fragment_replace_pop_enter, com.drarano.unify.R.anim.fragment_replace_pop_exit
                    )
                    fragmentTransaction.add(R.id.fragment_container_view, fragment, fragment::class.java.name)
                    fragmentTransaction.addToBackStack(fragment::class.java.name)
                    fragmentTransaction.commitAllowingStateLoss()
                }
            }
        }
        @JvmStatic
        fun replaceAllFragments(activityHost: ActivityHost, fragment: Fragment){
            synchronized(activityHost.activity.supportFragmentManager) {
                val fragmentManager = activityHost.activity.supportFragmentManager
                // Only BaseFragment instances carry the lifecycleStarted flag, so other fragments
                // in the list are left as they are.
                val baseFragments = activityHost.activity.supportFragmentManager.fragments.filterIsInstance<BaseFragment<*>>()
                baseFragments.forEach {
                    it.lifecycleStarted = true
                }
                // Pop the whole back stack before adding the new fragment.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.setCustomAnimations(
                    android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out
                )
                fragmentTransaction.add(R.id.fragment_container_view, fragment, fragment::class.java.name)
                fragmentTransaction.addToBackStack(fragment::class.java.name)
                fragmentTransaction.commitAllowingStateLoss()
            }
        }
        @JvmStatic
        fun popFragmentsUntil(activityHost: ActivityHost, className: String) {
            synchronized(activityHost.activity.supportFragmentManager) {
                val fragmentManager = activityHost.activity.supportFragmentManager

                // Walk from the top of the stack down to the target fragment.
                val baseFragments = activityHost.activity.supportFragmentManager.fragments.filterIsInstance<BaseFragment<*>>()
                // This assumes the fragments list is in the order the fragments were added.
                // Fragments above the target get the flag. If no fragment matches className, every
                // BaseFragment is flagged.
                for (fragment in baseFragments.asReversed()) {
                    if (fragment::class.java.name == className) {
                        break
                    }
                    fragment.lifecycleStarted = true
                }

                // Flag 0, not inclusive, pops the entries above the one named className and keeps
                // that entry on top.
                fragmentManager.popBackStack(className, 0)
            }
        }
        /** Moves on to fragment, as showFragment does. */
        @JvmStatic
        fun navigate(activityHost: ActivityHost, fragment: Fragment, isDbNEnable: Boolean) =
            showFragment(activityHost, fragment, isDbNEnable)
        /** Adds fragment over the page in front, as showFragment does. */
        @JvmStatic
        fun addFragment(activityHost: ActivityHost, fragment: Fragment, isDbNEnable: Boolean) =
            showFragment(activityHost, fragment, isDbNEnable)
        /** Pushes fragment on the back stack at once, with no debounce. */
        @JvmStatic
        fun pushFragment(activityHost: ActivityHost, fragment: Fragment) =
            showFragment(activityHost, fragment, false)
        /**
         * Goes back to the page of fragmentClass when it is on the back stack; otherwise a new one
         * is shown on top.
         */
        @JvmStatic
        fun showByClass(activityHost: ActivityHost, fragmentClass: Class<out Fragment>) {
            val fragmentManager = activityHost.activity.supportFragmentManager
            val name = fragmentClass.name
            // The lookup compares back stack names with the class name, which matches only entries
            // pushed by the methods in this helper.
            if ((0 until fragmentManager.backStackEntryCount).any { fragmentManager.getBackStackEntryAt(it).name == name }) {
                popFragmentsUntil(activityHost, name)
            } else {
                // The instance is made by reflection, so fragmentClass needs a no-argument
                // constructor; otherwise newInstance throws.
                showFragment(activityHost, fragmentClass.getDeclaredConstructor().newInstance(), true)
            }
        }
        /** Closes the host activity. */
        @JvmStatic
        fun close(activityHost: ActivityHost) = activityHost.activity.finish()
        @JvmStatic
        fun showPage(activityHost: ActivityHost, page: CaptureSource) {
            val fragment = EventFilterFragment()
            val bundle = Bundle()
            // The page is passed by its enum name, so the receiving fragment can turn it back with
            // valueOf.
            bundle.putString("PAGETYPE", page.name)
            fragment.arguments = bundle
            showFragment(activityHost, fragment, true)
        }
        @JvmStatic
        fun showSimpleFragment(activityHost: ActivityHost) {
            replaceFragment(activityHost, TermsOfUseFragment())
        }
        @JvmStatic
        fun showPremiumDialog(activityHost: ActivityHost, routeInfo: AfterAutoGen?) {
            val dialog = FreeTrialFragment()
            val bundle = Bundle()
            // A null routeInfo makes the comparison false, so the flag is false rather than
            // missing.
            bundle.putBoolean("key_is_premium", routeInfo?.router == AutoGenRouter.FREE_PREMIUM)
            dialog.arguments = bundle
            showFragment(activityHost, dialog, true)
        }
        @JvmStatic
        fun showBindingDialog(activityHost: ActivityHost, routeInfo: AfterAutoGen?) {
            val dialog = SubscriptionOffersFragment()
            val bundle = Bundle()
            // As above, the flag is true only when the router is PROMOTE_CR, and false when
            // routeInfo is null.
            bundle.putBoolean("key_is_binding", routeInfo?.router == AutoGenRouter.PROMOTE_CR)
            dialog.arguments = bundle
            showFragment(activityHost, dialog, true)
        }
        @JvmStatic
        fun showConditionalPage(activityHost: ActivityHost, isHandleDeepLink: Boolean) {
            // A deep link adds AgreementsFragment over the current page. Otherwise the stack is
            // cleared down to a fresh DashboardFragment.
            if (isHandleDeepLink) {
                replaceFragment(activityHost, AgreementsFragment())
            } else {
                replaceAllFragments(activityHost, DashboardFragment())
            }
        }
        @JvmStatic
        fun showDefaultFragment(activityHost: ActivityHost) {
            replaceFragment(activityHost, PrivacyPolicyFragment())
        }
        @JvmStatic
        fun showMacDialog(activityHost: ActivityHost, mac: String, uid: Int, idx: Int) {
            // The arguments match those in showDeviceDialog, but this page is pushed on top and
            // the back stack is kept.
            val fragment = DeviceDetailFragment()
            val args = Bundle()
            args.putString("key_mac", mac)
            args.putInt("key_uid", uid)
            args.putInt("key_idx", idx)
            fragment.arguments = args

            showFragment(activityHost, fragment, true)
        }
        @JvmStatic
        fun showProductDialog(activityHost: ActivityHost, product: UiProduct, isTrial: Boolean, isPromotePriceCode: Boolean) {
            val dialog = SubscriptionDetailFragment()
            val bundle = Bundle()
            // Only the product's code goes into the bundle, not the UiProduct itself.
            bundle.putString("key_product_id", product.code)
            bundle.putBoolean("key_show_trial", isTrial)
            bundle.putBoolean("key_is_promot_code", isPromotePriceCode)
            dialog.arguments = bundle
            showFragment(activityHost, dialog, true)
        }
        @JvmStatic
        fun showDeviceDialog(activityHost: ActivityHost, mac: String, uid: Int, idx: Int){
            val fragment = StorageFragment()
            val args = Bundle()
            args.putString("key_mac", mac)
            args.putInt("key_uid", uid)
            args.putInt("key_idx", idx)
            fragment.arguments = args

            // Unlike showMacDialog, this clears the whole back stack, so the storage page becomes
            // the only entry.
            replaceAllFragments(activityHost, fragment)
        }
        @JvmStatic
        fun showEventNotification(activityHost: ActivityHost, timestamp: Long, solsalixId: String, subsUid: String, isActivated:Boolean, eventType: Int, eventDeviceName: String, actionDeviceName: String,
                                  isCloud: Boolean, isSDcard:Boolean, uid_pk: Int, clipState: ClipState) {
            // isCloud picks the player. isSDcard is passed only to the SD card fragment and
            // clipState only to the cloud player. Both branches also put the shared keys,
            // including isActivated under "favorite" and uid_pk under "uid".
            if (isCloud) {
                val bundle = Bundle()
                val fragment = CloudClipPlayerFragment()
                bundle.putString("solsalixId", solsalixId)
                bundle.putString("subs_uid", subsUid)
                bundle.putString("eventDeviceName", eventDeviceName)
                bundle.putString("actionDeviceName", actionDeviceName)
                bundle.putInt("eventType", eventType)
                bundle.putLong("timestamp", timestamp)
                bundle.putBoolean("favorite", isActivated)
                bundle.putInt("uid", uid_pk)
                // The ClipState goes in as its int value, so the reader has to map it back from
                // that number.
                bundle.putInt("clipState", clipState.value)
                fragment.arguments = bundle
                showFragment(activityHost, fragment, true)
            } else {
                val bundle = Bundle()
                val fragment = SdCardVideoClipFragment()
                bundle.putString("solsalixId", solsalixId)
                bundle.putString("subs_uid", subsUid)
                bundle.putString("eventDeviceName", eventDeviceName)
                bundle.putString("actionDeviceName", actionDeviceName)
                bundle.putInt("eventType", eventType)
                bundle.putLong("timestamp", timestamp)
                bundle.putBoolean("favorite", isActivated)
                bundle.putBoolean("isSdStorage", isSDcard)
                bundle.putInt("uid", uid_pk)
                fragment.arguments = bundle
                showFragment(activityHost, fragment, true)
            }
        }
        @JvmStatic
        fun showVoiceAssistPin(activityHost: ActivityHost, isSetting: Boolean) {
            synchronized(activityHost.activity.supportFragmentManager) {
                val currentFragmentManager = activityHost.activity.supportFragmentManager
                val dialog = VoiceAssistPinFragment()
                val bundle = Bundle()
                bundle.putBoolean("isEditMode", isSetting)
                dialog.arguments = bundle
                // The fragment is shown through its own show call with a tag instead of
                // showFragment, so no debounce applies, no visible fragment is hidden and no named
                // back stack entry is added here.
                dialog.show(currentFragmentManager, "VoiceAssistPIN")
            }
        }
        @JvmStatic
        fun equalsChar(char1: Char, char2: Char, ignoreCase: Boolean): Boolean {
            // For example, with ignoreCase 'a' and 'A' both uppercase to 'A' and match. Without
            // ignoreCase, they fail here.
            if (char1 == char2) return true
            if (!ignoreCase) return false
            val upper1 = char1.uppercaseChar()
            val upper2 = char2.uppercaseChar()
            // The second test catches pairs whose uppercase forms differ but whose lowercase forms
            // agree.
            return upper1 == upper2 || upper1.lowercaseChar() == upper2.lowercaseChar()
        }

        @JvmStatic
        fun isMediaStoreUri(uri: Uri?): Boolean {
            return uri != null && "content" == uri.scheme && "media" == uri.authority
        }

        @JvmStatic
        fun indexOfBytes(fromIndex: Int, byte: ByteArray, str: ByteArray): Int {
            var i = fromIndex
            // offset is the last start index at which str still fits, so byte[i + j] stays in
            // range. If str is longer than byte, the loop never runs.
            val offset = byte.size - str.size
            scanLoop@ while (i <= offset) {
                if (byte[i] != str[0]) {
                    i++
                    continue
                }
                for (j in 1 until str.size) {
                    // For example, searching [1,2,3,2,3] for [2,3] from 0: i is 0 and fails, then
                    // i is 1 with byte[2] = 3 matching, so 1 is returned. From 2 the result is 3.
                    if (byte[i + j] != str[j]) {
                        i++
                        continue@scanLoop
                    }
                }
                return i
            }
            return -1
        }

        @JvmStatic
        fun isWhitespaceChar(char: Char): Boolean = Character.isWhitespace(char) || Character.isSpaceChar(char)

        // Mixes the bits of a hash code with the Murmur3 constants.
        @JvmStatic
        fun smear(hashCode: Int): Int =
            (Integer.rotateLeft((hashCode * -862048943L).toInt(), 15) * 461845907L).toInt()

        @JvmStatic
        fun checkRequirement(value: Boolean, message: String?) {
            if (!value) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun checkRequirement(count: Int) {
            // Zero passes and only negative counts throw, with no message.
            if (count < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkNotNull(value: Any?, message: String?) {
            if (value == null) {
                // Throws NullPointerException with the given message instead of returning, so code
                // after the call can treat value as present.
                throw NullPointerException(message)
            }
        }
        @JvmStatic
        fun checkRadix(radix: Int) {
            // For example, radix 1 throws with the message "radix 1 was not in valid range 2..36".
            // Radix 2 through 36 returns normally.
            if (radix !in 2..36) {
                throw IllegalArgumentException("radix $radix was not in valid range ${2..36}")
            }
        }
    }

}
