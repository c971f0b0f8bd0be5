// Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): the calls the app makes
// run and do nothing; no ad is fetched or shown.
package com.startapp.sdk.adsbase

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.startapp.sdk.ads.splash.SplashConfig

object StartAppSDK {
    fun init(context: Context, appId: String, returnAds: Boolean) {}
}

object StartAppAd {
    fun showSplash(activity: Activity, savedInstanceState: Bundle?, splashConfig: SplashConfig) {}

    fun showAd(context: Context) {}
}
