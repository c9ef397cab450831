// Stand-in for the Facebook Audience Network SDK: only the members that the app calls. It serves no
// ads, so a banner holds none and takes no height; the app always runs in its own process, never in
// the SDK's ads process.
package com.facebook.ads

import android.content.Context
import android.view.View

object AudienceNetworkAds {
    fun initialize(context: Context) {
    }

    fun isInAdsProcess(context: Context) = false
}

enum class AdSize {
    BANNER_HEIGHT_90
}

class AdView(context: Context, placementId: String, adSize: AdSize) : View(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), 0)
    }

    fun loadAd() {
    }

    fun destroy() {
    }
}
