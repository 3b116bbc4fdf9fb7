/*
 * Checks the FPS tile, QSTileFps, through its effects: the overlay view Takt adds to the window
 * manager, the FPS_INFO_ON flag in the FPS_INFO preferences and the tile's state. A tap toggles
 * all three, listening restarts the overlay when the flag is set, and removing the tile stops it.
 */
package com.brabetra.n20umaxhz

import android.content.Context
import android.graphics.Color
import android.service.quicksettings.Tile
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class QSTileFpsTest {
    private val service = Robolectric.buildService(QSTileFps::class.java).create().get()
    private val prefs = service.getSharedPreferences("FPS_INFO", Context.MODE_PRIVATE)

    /**
     * Lists the views held by Robolectric's window manager, which is where Takt.play adds the
     * overlay and Takt.finish removes it.
     */
    private fun overlays() = Shadow.extract<ShadowWindowManagerImpl>(
        service.application.getSystemService(WindowManager::class.java)).views

    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    @Test
    fun tapShowsCountingOverlayThenTapRemovesIt() {
        service.onClick()
        val overlay = overlays().single() as TextView
        assertEquals(Color.GREEN, overlay.currentTextColor)
        assertEquals(Gravity.TOP or Gravity.CENTER_HORIZONTAL, (overlay.layoutParams as WindowManager.LayoutParams).gravity)
        // Thirty 16 ms steps span 480 ms; the asserted text is one counted frame per step, 1000 /
        // 16 = 62.5 fps.
        repeat(30) { shadowMainLooper().idleFor(Duration.ofMillis(16)) }
        assertEquals("62.5 fps", overlay.text)
        assertTrue(prefs.getBoolean("FPS_INFO_ON", false))
        assertEquals(Tile.STATE_ACTIVE, service.qsTile.state)

        service.onClick()
        assertTrue(overlays().isEmpty())
        // The default of true makes this check fail if the key was removed rather than set to
        // false.
        assertFalse(prefs.getBoolean("FPS_INFO_ON", true))
        assertEquals(Tile.STATE_INACTIVE, service.qsTile.state)
    }

    @Test
    fun listeningRestartsOverlayAndRemovalStopsIt() {
        service.onClick()
        service.onStartListening()
        // Listening right after the tap still leaves a single overlay, so the restart does not
        // stack a second view.
        assertEquals(1, overlays().size)
        assertEquals(Tile.STATE_ACTIVE, service.qsTile.state)
        assertEquals("Show FPS", service.qsTile.label)
        assertEquals(R.drawable.ic_baseline_info_24, service.qsTile.icon.resId)

        service.onTileRemoved()
        assertTrue(overlays().isEmpty())
        assertFalse(prefs.getBoolean("FPS_INFO_ON", true))

        // A flag left on with no overlay running: the restart throws and the tile reads off.
        prefs.edit().putBoolean("FPS_INFO_ON", true).apply()
        service.onStartListening()
        assertFalse(prefs.getBoolean("FPS_INFO_ON", true))
        assertEquals(Tile.STATE_INACTIVE, service.qsTile.state)
    }
}
