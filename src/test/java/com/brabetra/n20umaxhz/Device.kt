/*
 * Sets up a Robolectric device whose settings provider accepts the Settings.System writes from
 * Utils, then seeds the two keys the app reads; a null argument stores null, which reads back as
 * unset.
 */
package com.brabetra.n20umaxhz

import android.app.Application
import android.provider.Settings
import com.android.providers.settings.SettingsProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Registers the settings stand-in and puts the device settings the app reads. */
fun device(mode: String?, peak: String?): Application {
    Robolectric.setupContentProvider(SettingsProvider::class.java, "settings")
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, "refresh_rate_mode", mode)
    Settings.System.putString(app.contentResolver, "peak_refresh_rate", peak)
    return app
}
