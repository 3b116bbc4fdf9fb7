/*
 * A quick settings tile that mirrors the in-app button: it shows the current refresh rate as its
 * label and cycles the rate on tap. onStartListening rebuilds the label, state and icon from
 * getSmoothMode and getRefreshRate each time it runs. onClick writes the next rate and sets the
 * label from the chosen target instead of reading the rate back.
 */
package com.brabetra.n20umaxhz

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Icon
import android.provider.Settings
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.widget.Toast

@SuppressLint("NewApi")
class QSTile : TileService() {
    override fun onStartListening() {
        super.onStartListening()
        val tile = qsTile
        // Active is the default; it is switched to inactive below only when getSmoothMode is not
        // "1".
        tile.state = Tile.STATE_ACTIVE
            if (getSmoothMode(this) == "1"){
                when(getRefreshRate(this)){
                    RefreshRate.HundredTwenty.refreshRateValue -> tile.label = getString(R.string.OneTwentyHz)
                    RefreshRate.NinetySix.refreshRateValue -> tile.label = getString(R.string.NinetySixHz)
                    RefreshRate.Sixty.refreshRateValue -> tile.label = getString(R.string.SixtyHz)
                    else -> tile.label ="?Hz"
                }
            }else{
                tile.state = Tile.STATE_INACTIVE
                tile.label = getString(R.string.standard)
            }
        tile.icon = Icon.createWithResource(this, R.drawable.ic_refresh_black_24dp)
        tile.updateTile()
    }

    /**
     * Uses the same cycle as MainActivity.toggleRefresh: 120 goes to 60, 96 goes to 120, and
     * anything else goes to 96. The two must be changed together to stay in step.
     */
    override fun onClick() {
        super.onClick()
        val tile = qsTile
        if (getSmoothMode(this) == "1") {
            val currentRate = getRefreshRate(this)
            tile.state = Tile.STATE_ACTIVE
            if (currentRate == RefreshRate.HundredTwenty.refreshRateValue) {
                setRefreshRate(this, RefreshRate.Sixty)
                tile.label  = getString(R.string.SixtyHz)
            } else if (currentRate == RefreshRate.NinetySix.refreshRateValue) {
                setRefreshRate(this, RefreshRate.HundredTwenty)
                tile.label = getString(R.string.OneTwentyHz)
            } else {
                setRefreshRate(this, RefreshRate.NinetySix)
                tile.label = getString(R.string.NinetySixHz)
            }
            tile.updateTile()
        } else {
                    Toast.makeText(this, getString(R.string.set_to_adaptive), Toast.LENGTH_SHORT).show()
                    try {
                        val i = Intent(Settings.ACTION_DISPLAY_SETTINGS)
                        // A tile service is not an activity, so the new-task flag is needed to
                        // start the settings screen from here; startActivityAndCollapse also
                        // closes the panel.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivityAndCollapse(i)
                    } catch (e: Exception) {
                        e.printStackTrace()
            }
        }

    }

}
