/*
 * Sets up the application at startup. It stores the preferences, the resources and the App
 * instance in companion fields, starts OneSignal push and AppMetrica analytics, and registers a
 * connectivity broadcast receiver. The top-level prefs property reads the stored preferences
 * lazily, so it works only after onCreate has run.
 */
package com.welberen.test

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.content.res.Resources
import android.net.ConnectivityManager
import android.support.multidex.MultiDex
import com.onesignal.OneSignal
import com.online.payday.loan.app.data.pref.AppPreference
import com.welberen.test.receiver.ConnectivityReceiver
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class App : Application() {

    override fun onCreate() {
        prefs = AppPreference(applicationContext)
        mResources = resources
        instance = this
        initOneSignal()
        initMetrica()
        // The receiver is registered at runtime for CONNECTIVITY_ACTION and lives as long as the
        // application. Changes reach whichever listener is set on ConnectivityReceiver.
        registerReceiver(ConnectivityReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        super.onCreate()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        try {
            // MultiDex.install runs in attachBaseContext so the extra dex files are loaded before
            // onCreate uses classes in them. A failure is only printed.
            MultiDex.install(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initOneSignal() {
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init()
    }

    private fun initMetrica() {
        // The AppMetrica API key comes from a string resource.
        val config = YandexMetricaConfig.newConfigBuilder(resources.getString(R.string.api_metrica_key)).build()
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(applicationContext, config)
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this)
    }

    companion object {

        var prefs: AppPreference? = null

        var mResources: Resources? = null
            private set

        var instance: App? = null
            private set
    }
}

/**
 * The first read throws a NullPointerException if App.onCreate has not yet set App.prefs. After
 * that the value is cached, even if App.prefs is later reassigned.
 */
val prefs: AppPreference by lazy { App.prefs!! }
