/*
 * Shows a splash ad when the activity is created, then hands the screen to AppUIHelper, which
 * builds and fills the layout. Back presses go to the helper first. Default back handling runs
 * only when the helper had no open overlay to close. onDestroy stops the helper before the
 * activity is torn down.
 */
package com.caltevan.flower.embroidery

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.caltevan.theme.AppUIHelper
import com.startapp.sdk.ads.splash.SplashConfig
import com.startapp.sdk.adsbase.StartAppAd
import kotlin.random.Random

class MainActivity : Activity() {
    private val uiHelper: AppUIHelper by lazy { AppUIHelper(this)}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StartAppAd.showSplash(this, savedInstanceState,
                SplashConfig.getDefaultSplashConfig().setTheme(SplashConfig.Theme.GLOOMY))

        uiHelper.startRendering()
    }

    override fun onDestroy() {
        uiHelper.stopRendering()
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (uiHelper.handleBack()){
            // show an ad on about one in four handled back presses
            if (Random.nextInt(4) == 2){
                StartAppAd.showAd(this)
            }
        }else {
            // Reached only when neither the menu nor the dialog overlay was visible.
            super.onBackPressed()
        }
    }

    fun onMenuTap(v: View){
        uiHelper.openMenu(v)
    }

}
