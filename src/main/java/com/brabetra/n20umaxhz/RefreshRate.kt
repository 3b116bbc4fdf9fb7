/*
 * Refresh rates in the cycle, each holding the exact string compared against getRefreshRate.
 */
package com.brabetra.n20umaxhz

enum class RefreshRate(val refreshRateValue: String) {
    Sixty("60.0"),
    NinetySix("96.0"),
    HundredTwenty("120.0")
}
