@file:JvmName("AppKt")

package com.welberen.test

import com.online.payday.loan.app.data.pref.AppPreference

/**
 * Read once and cached. Throws if first read before App.onCreate has set App.prefs.
 */
val prefs: AppPreference by lazy { App.prefs!! }
