/*
 * Launcher splash: onCreate posts one Runnable on a main-looper Handler, which after SHOW_MILLIS
 * starts MainActivity and finishes this screen. onDestroy removes the Runnable, so a screen closed
 * during the wait never launches the home screen afterwards.
 */
package com.prisario.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.collagemaker.R;

/**
 * Launcher screen: shows the app's name for a moment, then opens the home screen and closes.
 */
public class WelcomeActivity extends AppCompatActivity {
    /**
     * Pause in milliseconds before the home screen opens.
     */
    private static final long SHOW_MILLIS = 800L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openHome = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        handler.postDelayed(openHome, SHOW_MILLIS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openHome);
        super.onDestroy();
    }
}
