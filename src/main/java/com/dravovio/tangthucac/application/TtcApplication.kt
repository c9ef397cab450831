/*
 * Builds the app-wide ObjectBox store once when the process starts and exposes it read-only to
 * other code.
 */
package com.dravovio.tangthucac.application

import android.app.Application

import com.facebook.ads.AudienceNetworkAds
import com.dravovio.tangthucac.entity.MyObjectBox

import io.objectbox.BoxStore

class TtcApplication: Application() {

    /**
     * Assigned only in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var boxStore: BoxStore
        private set

    override fun onCreate() {
        super.onCreate()

        // The store is built before the ads-process check, so it opens in every process.
        boxStore = MyObjectBox.builder()
                .name("object-box-ttv-db")
                .androidContext(this)
                .build()

        // Nothing more to set up inside the Audience Network ads process
        if (AudienceNetworkAds.isInAdsProcess(this)) {
            return
        }
    }
}
