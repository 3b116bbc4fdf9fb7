/*
 * Checks the refresh-rate tile QSTile on seeded devices: the label, state and icon it shows on
 * listening, the rate cycle its taps drive, and the redirect to display settings when the mode is
 * not "1".
 */
package com.brabetra.n20umaxhz

import android.content.Intent
import android.provider.Settings
import android.service.quicksettings.Tile
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QSTileTest {
    private fun tile(mode: String, peak: String?) =
        device(mode, peak).let { Robolectric.buildService(QSTile::class.java).create().get() }

    @Test
    fun listeningShowsRateOrUnknownActiveAndOtherModeStandardInactive() {
        val service = tile("1", "96.0")
        service.onStartListening()
        assertEquals(Tile.STATE_ACTIVE, service.qsTile.state)
        assertEquals("96 Hz", service.qsTile.label)
        assertEquals(R.drawable.ic_refresh_black_24dp, service.qsTile.icon.resId)
        // A stored "96" without the ".0" gives the unknown label, so only the exact value strings
        // are recognised.
        val unknown = tile("1", "96")
        unknown.onStartListening()
        assertEquals("?Hz", unknown.qsTile.label)
        val standard = tile("0", "96.0")
        standard.onStartListening()
        assertEquals(Tile.STATE_INACTIVE, standard.qsTile.state)
        assertEquals("Standard", standard.qsTile.label)
    }

    @Test
    fun tapsCycleFromUnsetTo96Then120Then60() {
        // With no stored rate, the first tap selects 96.
        val service = tile("1", null)
        for ((rate, label) in listOf("96.0" to "96 Hz", "120.0" to "120 Hz", "60.0" to "60 Hz")) {
            service.onClick()
            assertEquals(rate, getRefreshRate(service))
            assertEquals(label, service.qsTile.label)
        }
    }

    @Test
    fun tapInOtherModeOpensDisplaySettingsInNewTask() {
        val service = tile("0", "60.0")
        service.onClick()
        assertEquals(service.getString(R.string.set_to_adaptive), ShadowToast.getTextOfLatestToast())
        // A service has no activity, so the start is recorded on the application; Android needs
        // FLAG_ACTIVITY_NEW_TASK for such a start.
        val intent = shadowOf(service.application).nextStartedActivity
        assertEquals(Settings.ACTION_DISPLAY_SETTINGS, intent.action)
        // Masks out the other flags, so only the NEW_TASK bit is checked.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals("60.0", getRefreshRate(service))
    }
}
