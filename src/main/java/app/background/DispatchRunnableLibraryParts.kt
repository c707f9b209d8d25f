package app.background

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import appcompat.AppDelegate
import appcompat.AppDelegateImpl
import appcompat.LocaleManagerCalls
import appcompat.LocaleParser
import appcompat.ToolbarActionBarHelper
import ble.BleConnection
import ble.BleSession
import blecontrol.BleCommand
import blecontrol.BleController
import com.drarano.uaprepository.PTControlMode
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.liveview.LiveViewViewModel
import com.google.firebase.installations.FirebaseInstallations
import compat.LocaleListWrapper
import compat.Locales
import compat.TraceSection
import databinding.LiveViewBinding
import databinding.SingleLiveViewBinding
import app.util.DeviceCommands
import drawer.DrawerDragCallback
import drawer.DrawerLayoutParams
import emoji.EmojiMetadataStore
import emojiparse.MetadataReader
import events.EventDispatcher
import executors.SerialExecutor
import graph.GraphView
import indicator.IndicatorView
import app.liveview3.LiveViewFragment
import liveview.SingleLiveViewFragment
import locales.LocaleStore
import model.DeviceAction
import net.SelectorLoop
import panel.PanelFragment
import platform.PlatformVersion
import sdcard.SdCardFragment
import sdcard.SdCardResultCallback
import storage.FileMapping
import tasks.PendingTask
import typeface.TypefaceBuilder
import ui.ViewExtensions
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * The library jobs merged into DispatchRunnable.run(): activity recreation, DrawerLayout peeking,
 * menu invalidation, back-press dispatch, emoji font loading, Firebase installations, AppCompat's
 * night-mode delegate, an async socket selector loop and an event dispatcher. Nothing in the app
 * posts a DispatchRunnable of these kinds and the tree lacks those internals, so they stay out of
 * the build. Kinds 1, 2, 5, 6 and 14 are another version's BLE session, panel and SD-card jobs
 * (ble.*, blecontrol.*, panel.PanelFragment, sdcard.*, none in the tree): the app posts those kind
 * numbers only with other receivers (BleDevice, CameraCardViewHolder, LocalStoragePlaybackFragment),
 * never with the classes these branches cast to, so they stay out too.
 */
fun DispatchRunnable.runLibraryParts() {
        when (kind) {
            0 -> {
                val activity = target as Activity
                // A finishing activity is left alone. Recreating it would restart a screen that is
                // already closing.
                if (!activity.isFinishing) {
                    val sdk = Build.VERSION.SDK_INT
                    // From API 28 the platform recreate is used directly, with none of the
                    // reflective handling below.
                    if (sdk >= 28) {
                        activity.recreate()
                        return
                    }
                    // API 26/27 need the relaunch to go through the activity thread
                    val needsRelaunch = sdk == 26 || sdk == 27
                    val relaunchMethod = RecreateReflection.requestRelaunchMethod
                    // The reflective path needs a performStop method on every level below 28. On
                    // 26 and 27 it also needs the relaunch method. If any of these is missing, the
                    // code falls through to the plain recreate at the end.
                    if ((!needsRelaunch || relaunchMethod != null) &&
                        (RecreateReflection.performStopActivityMethod != null || RecreateReflection.performStopActivityFallbackMethod != null)
                    ) {
                        try {
                            val token = RecreateReflection.tokenField.get(activity)
                            // The main thread field is read only when the activity has a token.
                            val activityThread = if (token != null) RecreateReflection.mainThreadField.get(activity) else null
                            if (token != null && activityThread != null) {
                                val application = activity.application
                                // The callbacks are registered before recreate or relaunch runs,
                                // so they see the lifecycle events that call starts.
                                val callbacks = RecreateLifecycleCallbacks(activity)
                                application.registerActivityLifecycleCallbacks(callbacks)
                                val handler = RecreateReflection.mainHandler
                                // The first runnable is posted before the recreate call, so it
                                // reaches the main queue ahead of anything that call posts.
                                handler.post(RecreateCallbackRunnable(callbacks, 0, token))
                                try {
                                    if (!needsRelaunch) {
                                        activity.recreate()
                                    } else {
                                        // Every argument after the token is a fixed null, zero or
                                        // false. If the count differs from the reflected method's
                                        // parameters, invoke throws IllegalArgumentException, and
                                        // the catch turns that into a plain recreate.
                                        relaunchMethod.invoke(activityThread, token, null, null, 0, false, null, null, false, false)
                                    }
                                } finally {
                                    // This is posted in finally, so the second runnable is queued
                                    // even when recreate or invoke throws.
                                    handler.post(RecreateCallbackRunnable(1, application, callbacks, false))
                                }
                                return
                            }
                        } catch (ignored: Throwable) {
                            // fall back to a plain recreate
                        }
                    }
                    // Reached when reflection is unavailable, the token or thread is null, or
                    // anything in the reflective path threw.
                    activity.recreate()
                }
            }
            3 -> (target as DrawerLayout).d(false)
            4 -> {
                val callback = target as DrawerDragCallback
                val edgeSize = callback.dragHelper.edgeSize
                val gravity = callback.gravity
                // 3 and 5 are Gravity.LEFT and Gravity.RIGHT.
                val leftEdge = gravity == 3
                val drawerLayout = callback.drawerLayout
                val view: View?
                val left: Int
                if (leftEdge) {
                    view = drawerLayout.e(3)
                    // The peek position leaves edgeSize pixels visible. For a 300 px left drawer
                    // with a 20 px edge, left is -280. On the right side, a 1080 px layout gives
                    // 1060.
                    left = (if (view != null) -view.width else 0) + edgeSize
                } else {
                    view = drawerLayout.e(5)
                    left = drawerLayout.width - edgeSize
                }
                // The drawer slides only while it is hidden further than the peek position, so a
                // drawer already peeking or open is not pulled back.
                if (view != null && (leftEdge && view.left < left || !leftEdge && view.left > left) &&
                    drawerLayout.h(view) == 0
                ) {
                    val layoutParams = view.layoutParams as DrawerLayoutParams
                    callback.dragHelper.smoothSlideViewTo(view, left, view.top)
                    layoutParams.isPeeking = true
                    drawerLayout.invalidate()
                    val otherDrawer = drawerLayout.e(if (gravity == 3) 5 else 3)
                    if (otherDrawer != null) {
                        drawerLayout.b(otherDrawer)
                    }
                    if (!drawerLayout.L) {
                        // cancel touches already delivered to the children
                        val now = SystemClock.uptimeMillis()
                        // One event is sent to every child,
                        // then recycled after the loop.
                        val event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                        val childCount = drawerLayout.childCount
                        for (i in 0 until childCount) {
                            drawerLayout.getChildAt(i).dispatchTouchEvent(event)
                        }
                        event.recycle()
                        // L is set after the cancel, so the cancel goes out only once while L
                        // stays true.
                        drawerLayout.L = true
                    }
                }
            }
            10 -> (target as androidx.activity.g).invalidateMenu()
            11 -> ToolbarActionBarHelper.refreshMenu(target as ToolbarActionBarHelper)
            12 -> (target as androidx.activity.l_2).b()
            13 -> {
                val loader = target as androidx.emoji2.text.o_2
                // The load is skipped entirely when z is null at the start.
                synchronized(loader.v) {
                    if (loader.z == null) {
                        return
                    }
                }
                try {
                    val font = loader.d()
                    val resultCode = font.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.v) {}
                    }
                    // Any non-zero result code becomes an exception, so it is reported through the
                    // same onFailed path as load errors.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadata = try {
                        // The two trace sections are nested. Each end sits in a finally so begin
                        // and end stay paired when creation throws.
                        TraceSection.begin("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.s
                        val typeface = TypefaceBuilder.impl.create(context, arrayOf(font), 0)
                        val buffer = FileMapping.mapReadOnly(loader.s, font.uri)
                        // A missing buffer or typeface is turned into an exception rather than an
                        // EmojiMetadataStore built from nulls.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            TraceSection.begin("EmojiCompat.MetadataRepo.create")
                            EmojiMetadataStore(typeface, MetadataReader.read(buffer))
                        } finally {
                            TraceSection.end()
                        }
                    } finally {
                        TraceSection.end()
                    }
                    synchronized(loader.v) {
                        // z is read again under the lock, so the result is delivered only if z is
                        // still set at delivery time.
                        loader.z?.onLoaded(metadata)
                    }
                    loader.b()
                } catch (th: Throwable) {
                    synchronized(loader.v) {
                        loader.z?.onFailed(th)
                    }
                    loader.b()
                }
            }
            15 -> FirebaseInstallations.a(target as FirebaseInstallations)
            16 -> {
                // The locale work runs only on API 33 and above. localesSynced is still set below
                // on every level.
                if (Build.VERSION.SDK_INT >= 33) {
                    val context = target as Context
                    val componentName = ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    // 1 is COMPONENT_ENABLED_STATE_ENABLED. The component is enabled at the end,
                    // so this block does its work only until the first completed pass.
                    if (context.packageManager.getComponentEnabledSetting(componentName) != 1) {
                        val locales: Locales
                        if (PlatformVersion.hasLocaleManager()) {
                            // the first live delegate with a context supplies the locale manager
                            var localeManager: Any? = null
                            val iterator = AppDelegate.activeDelegates.iterator()
                            while (iterator.hasNext()) {
                                // Cleared weak references and delegates without a context are
                                // skipped. The first usable one supplies the locale service.
                                val delegate = (iterator.next() as WeakReference<*>).get() ?: continue
                                val delegateContext = (delegate as AppDelegateImpl).context ?: continue
                                localeManager = delegateContext.getSystemService("locale")
                                break
                            }
                            locales = if (localeManager != null) {
                                Locales(LocaleListWrapper(LocaleManagerCalls.getApplicationLocales(localeManager)))
                            } else {
                                Locales.EMPTY
                            }
                        } else {
                            locales = AppDelegate.requestedLocales ?: Locales.EMPTY
                        }
                        // Stored tags are applied only when no application locales are set yet, so
                        // an existing choice is never overwritten.
                        if (locales.impl.localeList.isEmpty) {
                            val storedTags = LocaleStore.readLocales(context)
                            val systemService = context.getSystemService("locale")
                            if (systemService != null) {
                                LocaleManagerCalls.setApplicationLocales(systemService, LocaleParser.forLanguageTags(storedTags))
                            }
                        }
                        // The flags value 1 is DONT_KILL_APP, so enabling the component does not
                        // restart the process.
                        context.packageManager.setComponentEnabledSetting(componentName, 1, 1)
                    }
                }
                AppDelegate.localesSynced = true
            }
            19 -> {
                val loop = target as SelectorLoop
                try {
                    val semaphore = loop.semaphore
                    // Without a free permit, the selector is woken once and nothing else happens.
                    val busy = !semaphore.tryAcquire()
                    val selector = loop.selector
                    selector.wakeup()
                    if (!busy) {
                        val atomicBoolean = loop.waking
                        // A caller already inside the waiting path only triggers another wakeup
                        // and does not wait itself.
                        if (atomicBoolean.getAndSet(true)) {
                            selector.wakeup()
                        } else {
                            try {
                                var attempts = 0
                                // Up to 100 waits of at most 10 ms each, about one second in
                                // total. An interrupt ends the loop early.
                                while (attempts < 100) {
                                    try {
                                        semaphore.tryAcquire(10L, TimeUnit.MILLISECONDS)
                                    } catch (e: InterruptedException) {
                                        break
                                    }
                                    attempts++
                                }
                                selector.wakeup()
                            } finally {
                                // waking is cleared in finally, so a later call can take the
                                // waiting path again even after an exception.
                                atomicBoolean.set(false)
                            }
                        }
                    }
                } catch (ignored: Exception) {
                    // waking the selector is best effort
                }
            }
            1 -> {
                val session = target as BleSession
                try {
                    (session.mBLECtrl as BleController).stop()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            2 -> {
                (target as BleConnection?)?.refresh()
            }
            5 -> {
                val command = target as BleCommand
                try {
                    command.send()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            6 -> ViewExtensions.updateVisibility((target as PanelFragment).contentView)
            14 -> {
                val fragment = target as SdCardFragment
                val model: SharedDeviceViewModel = fragment.sharedDeviceViewModel()
                val uiDevice = fragment.deviceViewModel().device.value as UiDevice?
                if (uiDevice != null) {
                    // delaySeconds is converted to milliseconds, so 5 becomes 5000. Nothing is
                    // sent when the device value is null.
                    DeviceCommands.send(model, uiDevice, DeviceAction.SD_CONTINUE, fragment.deviceViewModel().delaySeconds * 1000, SdCardResultCallback(fragment))
                }
            }
            else -> {
                val dispatcher = target as EventDispatcher
                // The pending task is handed to the serial executor rather than run here, so it
                // keeps order with other submitted tasks.
                val task = PendingTask(dispatcher, 15)
                (dispatcher.executor as SerialExecutor).submit(task)
            }
        }
}
