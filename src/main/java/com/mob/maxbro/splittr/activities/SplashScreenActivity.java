/*
 * Shows the splash layout, then after 1500 ms starts MainTabbedActivity and finishes itself. The
 * delayed launch is removed when the user presses back and when the activity is destroyed.
 */
package com.mob.maxbro.splittr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.mob.maxbro.splittr.R;

public class SplashScreenActivity extends AppCompatActivity {

    Handler handler;
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The no-argument Handler is bound to the creating thread's looper, here the main thread,
        // so the runnable runs on the UI thread.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreenActivity.this, MainTabbedActivity.class));
                SplashScreenActivity.this.finish();
            }
        };
        // The delay is in milliseconds.
        handler.postDelayed(runnable, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated splash posts its own launch, so this instance's one is dropped.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pressing back leaves the splash, and dropping the pending runnable keeps it from opening
        // the main screen afterward.
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
    }
}
