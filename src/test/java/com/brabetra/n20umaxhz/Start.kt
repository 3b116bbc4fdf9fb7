/*
 * Reads the starting state from the refresh_rate_mode and peak_refresh_rate system properties, so
 * a run picks it with -D options; a missing property passes null and leaves that key unset.
 */
package com.brabetra.n20umaxhz

import android.service.quicksettings.Tile
import android.widget.Button
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start in its host, Robolectric (see README), left out of `mvn test` by its name: it
 * launches the screen, listens both tiles as the opened panel does and prints what they show.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        device(System.getProperty("refresh_rate_mode"), System.getProperty("peak_refresh_rate"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (id in listOf(R.id.btnToggle, R.id.donate)) {
            println("Button: " + activity.findViewById<Button>(id).text)
        }
        for (cls in listOf(QSTile::class.java, QSTileFps::class.java)) {
            // Built after seeding, so both tiles read the state the screen read.
            val tile = Robolectric.buildService(cls).create().get()
            tile.onStartListening()
            // Any state other than active, including unavailable, prints as inactive.
            val state = if (tile.qsTile.state == Tile.STATE_ACTIVE) "active" else "inactive"
            println(cls.simpleName + " tile: " + tile.qsTile.label + ", " + state)
        }
    }
}
