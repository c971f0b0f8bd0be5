// Stand-in for the StartApp ad SDK's splash settings (see adsbase/StartApp.kt).
package com.startapp.sdk.ads.splash

class SplashConfig {
    enum class Theme { GLOOMY }

    fun setTheme(theme: Theme) = this

    companion object {
        fun getDefaultSplashConfig() = SplashConfig()
    }
}
