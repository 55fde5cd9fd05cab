package com.beldetix.zhuanqubao;

import android.os.Bundle;

import com.beldetix.zhuanqubao.splash.SplashFragment;
import com.quguo.qumiao.R;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Launcher activity. It hosts SplashFragment, which asks for privacy consent and then starts
 * MainActivity with this activity's intent data and extras (or closes the app when declined).
 */
@AndroidEntryPoint
public class SplashActivity extends Hilt_SplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.splash_container, new SplashFragment())
                    .commitNow();
        }
    }
}
