package com.melsarix.browser.free.video.downloader

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdManager

class AdTestActivity : AppCompatActivity() {
    override fun onBackPressed() {
        AdManager.getInstance().showInterstitial()
        super.onBackPressed()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Back asks the ad manager to show a ready interstitial, then leaves this screen.
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.activity_ad_test)
        
        // The ad SDK is started only after the layout is set.
        AdManager.getInstance().initSdk(this)
    }
}
