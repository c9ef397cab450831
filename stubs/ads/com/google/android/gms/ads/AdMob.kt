// Stand-in for the Google Mobile Ads SDK (AdMob): only the members that the app calls. There is no
// ad network here, so every banner load fails and reaches its listener as a failed load.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    fun initialize(context: Context, appId: String) {
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdFailedToLoad(errorCode: Int) {
    }
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        // 2 is AdMob's network error.
        adListener?.onAdFailedToLoad(2)
    }

    fun destroy() {
    }
}
