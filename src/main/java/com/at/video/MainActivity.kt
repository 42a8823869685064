package com.at.video

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.at.home.ui.home.HomeFragment
import com.at.home.ui.home.HomeUiEvent
import com.at.home.ui.home.HomeViewModel
import com.at.home.ui.home.installedVersionCode
import kotlinx.coroutines.launch

/**
 * The launcher activity: hosts the home screen, signs in, checks for a newer version and, once the
 * site config is in, shows the home pop.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_container, HomeFragment()).commitNow()
        }
        val home = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))[HomeViewModel::class.java]
        home.sendEvent(HomeUiEvent.Login)
        home.sendEvent(HomeUiEvent.CheckUpdate(installedVersionCode()))
        lifecycleScope.launch {
            App.configLoad.await()
            home.sendEvent(HomeUiEvent.ShowNowPop(true))
        }
    }
}
