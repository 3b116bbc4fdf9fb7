// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry we reach serves.
// An ad service is not rebuilt: only what MainActivity calls, serving no ads.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete()
}

object MobileAds {
    /**
     * Calls back at once and passes no InitializationStatus, unlike the SDK.
     */
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        listener.onInitializationComplete()
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

/** The banner's place in the layout; it stays empty. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}
