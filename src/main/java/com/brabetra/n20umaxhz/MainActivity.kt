/*
 * Shows one button that steps the display refresh rate through a fixed cycle and labels itself
 * with the current rate, plus a donate button and a banner ad. Refresh state is read and written
 * only through getSmoothMode, getRefreshRate and setRefreshRate. setBtnLabel recomputes the button
 * text on create, resume, new intent and regained focus, so the label follows rate changes made
 * elsewhere, such as from the quick settings tile.
 */
package com.brabetra.n20umaxhz

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<Button>(R.id.btnToggle).setOnClickListener {toggleRefresh()}
        findViewById<Button>(R.id.donate).setOnClickListener{openDonateLink()}
        setBtnLabel()

        // The initialization callback is empty, and the ad load below does not wait for
        // initialization to finish.
        MobileAds.initialize(this) {}

        val adRequest = AdRequest.Builder().build()
        val adView: AdView = findViewById(R.id.adView)
        adView.loadAd(adRequest)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setBtnLabel()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus can come back after the quick settings panel closes, possibly with a rate change
        // made from the tile, so the label is read again.
        if (hasFocus) {
            setBtnLabel()
        }
    }

    override fun onResume() {
        super.onResume()
        setBtnLabel()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The rate is cycled only when getSmoothMode returns "1". In that case 120 goes to 60, 96 goes
     * to 120, and any other value, including 60 or an unrecognised one, goes to 96. This gives the
     * loop 60, 96, 120, 60. Otherwise a toast asks the user to change the mode and the system
     * display settings are opened; if that launch fails, the error is only logged.
     */
    private fun toggleRefresh() {
        if (getSmoothMode(this) == "1") {
            val currentRate = getRefreshRate(this)
            if (currentRate == RefreshRate.HundredTwenty.refreshRateValue) {
                setRefreshRate(this, RefreshRate.Sixty)
            } else if (currentRate == RefreshRate.NinetySix.refreshRateValue) {
                setRefreshRate(this, RefreshRate.HundredTwenty)
            } else {
                setRefreshRate(this, RefreshRate.NinetySix)
            }
            setBtnLabel()
        } else {
            Toast.makeText(this, getString(R.string.set_to_adaptive), Toast.LENGTH_LONG).show()
            try {
                startActivity(Intent(Settings.ACTION_DISPLAY_SETTINGS))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setBtnLabel() {
        val btn = findViewById<Button>(R.id.btnToggle)
        if (getSmoothMode(this) == "1") {
            // The value from getRefreshRate is matched against the enum's exact text, so a value
            // such as "120" without ".0" falls through to the unknown label.
            when(getRefreshRate(this)) {
                RefreshRate.HundredTwenty.refreshRateValue -> btn.text = getString(R.string.OneTwentyHz)
                RefreshRate.Sixty.refreshRateValue -> btn.text = getString(R.string.SixtyHz)
                RefreshRate.NinetySix.refreshRateValue -> btn.text = getString(R.string.NinetySixHz)
                else -> btn.text = getString(R.string.UnknownHz)
            }
        } else {
            btn.text = getString(R.string.standard)
        }
    }

    private fun openDonateLink() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.paypal.com/donate/?cmd=_donations&business=donations@mail.example")))
    }

}
