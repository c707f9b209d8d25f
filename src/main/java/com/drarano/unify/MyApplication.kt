/*
 * Application entry point whose onCreate publishes this object as the companion instance, sets up
 * app-wide helpers, configures Firebase and Crashlytics, and starts the Koin container last.
 * Timezone data is read once here and kept in TimezoneLoader's static fields. Firebase gets its
 * default app plus, when resource options exist, a second named app built from string resources.
 * Koin starts under KoinContext.lock, after all the setup above, so that work is done before eager
 * instances are created.
 */
package com.drarano.unify

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.devices.ui.DispatchingHandler
import errors.AlreadyStartedException
import koincontext.KoinContext
import app.media.DebugLog
import modules.KoinModules
import app.forgotpassword.ServiceResolver
import app.auth2.ThreadUtils
import app.util.collections.AppContext
import time.TimeUtils
import app.viewmodel.TimezoneLoader

class MyApplication : Application() {

    companion object {
        /**
         * Set at the start of onCreate; because it is lateinit, reading it before then throws.
         */
        lateinit var instance: MyApplication
    }

    init {
        lazy<Any?>(LazyThreadSafetyMode.SYNCHRONIZED, ServiceResolver(this, 6))
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppContext.initialize(this)
        DebugLog.enabled = false
        TimezoneLoader.cachedTable = TimezoneLoader.loadTimezoneTable(this)
        TimezoneLoader.cachedZones = TimezoneLoader.loadPosixTimezones(this)
        TimeUtils.handler = DispatchingHandler(24)

        FirebaseApp.initializeApp(this)
        val defaultOptions = FirebaseOptions.fromResource(this)
        // fromResource returns null when the default Firebase values are missing from resources,
        // and the second named app is then skipped.
        if (defaultOptions != null) {
            val options = FirebaseOptions.Builder()
                .setApplicationId(getString(R.string.firebase_app_id))
                .setApiKey(getString(R.string.firebase_api_key))
                .setDatabaseUrl(getString(R.string.firebase_database_url))
                .setGaTrackingId(defaultOptions.gaTrackingId)
                .setGcmSenderId(getString(R.string.firebase_gcm_sender_id))
                .setStorageBucket(getString(R.string.firebase_storage_bucket))
                .setProjectId(getString(R.string.firebase_project_id))
                .build()
            FirebaseApp.initializeApp(this@MyApplication, options, "mydlinkunified")
        }

        FirebaseCrashlytics.getInstance().apply {
            isCrashlyticsCollectionEnabled = true
            sendUnsentReports()
        }
        val koinModules = KoinModules(this, 27)
        // Start Koin once; a second start fails
        synchronized(KoinContext.lock) {
            val koinApplication = ThreadUtils.newKoinApplication()
            // The check and the assignment both happen inside the lock, so two concurrent starts
            // cannot both get past it.
            if (KoinContext.koin != null) {
                throw AlreadyStartedException("A Koin Application has already been started", 0)
            }
            KoinContext.koin = koinApplication.koin
            koinModules.invoke(koinApplication)
            // Runs after the modules are loaded, because eager instances can only be created from
            // definitions that are already registered.
            koinApplication.createEagerInstances()
        }
    }
}
