/*
 * A quick settings toggle for the Takt overlay. Its on/off state is a single boolean kept in
 * private shared preferences, so it outlives any one instance of the service. onClick flips the
 * flag and starts or stops Takt. onStartListening restarts Takt while the flag is on and shows the
 * flag as the tile state. onTileRemoved stops Takt and clears the flag.
 */
package com.brabetra.n20umaxhz

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Icon
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService

import jp.wasabeef.takt.Seat
import jp.wasabeef.takt.Takt

private const val FPS_INFO_ON = "FPS_INFO_ON"
private const val FPS_INFO = "FPS_INFO"

@SuppressLint("NewApi")
class QSTileFps : TileService() {
    override fun onTileRemoved() {
        super.onTileRemoved()
        stopTakt()
        val sharedPref =  getSharedPreferences(FPS_INFO, Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putBoolean(FPS_INFO_ON, false)
            apply()
        }
    }

    override fun onStartListening() {
        super.onStartListening()
        val tile = qsTile
        val sharedPref =  getSharedPreferences(FPS_INFO, Context.MODE_PRIVATE)
        // The overlay is restarted on each listen while the flag is on. If that throws, the flag
        // is cleared so the tile reads inactive.
        if(sharedPref.getBoolean(FPS_INFO_ON, false)) try{
            Takt.finish()
            Takt.play()
        }catch (e: Exception){
            with(sharedPref.edit()) {
                putBoolean(FPS_INFO_ON, false)
                apply()
            }
        }

        // The flag is read again instead of reused because the catch above may have just cleared
        // it; apply updates the in-memory value at once, so this read sees that change.
        tile.state = if(sharedPref.getBoolean(FPS_INFO_ON, false)) Tile.STATE_ACTIVE else Tile.STATE_INACTIVE
        tile.label = getString(R.string.show_fps)
        tile.icon = Icon.createWithResource(this, R.drawable.ic_baseline_info_24)
        tile.updateTile()
    }

    override fun onClick() {
        super.onClick()
        val tile = qsTile
        val sharedPref =  getSharedPreferences(FPS_INFO, Context.MODE_PRIVATE)

        if(sharedPref.getBoolean(FPS_INFO_ON, false)){
            stopTakt()
            tile.state = Tile.STATE_INACTIVE
            with(sharedPref.edit()) {
                putBoolean(FPS_INFO_ON, false)
                apply()
            }
        }else{
            // Position, interval, colour, text size and opacity are set only on this path. The
            // restart in onStartListening calls play without configuring Takt again.
            Takt.stock(application)
                .seat(Seat.TOP_CENTER)
                .interval(233)
                .color(Color.GREEN)
                .size(12f)
                .alpha(0.9f)
                .useCustomControl()
            Takt.play()

            tile.state = Tile.STATE_ACTIVE
            with(sharedPref.edit()) {
                putBoolean(FPS_INFO_ON, true)
                apply()
            }
        }
        tile.updateTile()
    }


    /**
     * Any exception from finish is swallowed, so callers always go on to clear the flag and update
     * the tile.
     */
    private fun stopTakt (){
        try{Takt.finish()}catch(e: Exception){}
    }

}
