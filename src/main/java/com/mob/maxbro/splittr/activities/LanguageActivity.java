/*
 * Base for screens that follow the app's chosen language, applied when the context attaches and
 * again on each resume.
 */
package com.mob.maxbro.splittr.activities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.mob.maxbro.splittr.helpers.LanguageHelper;

public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageHelper.updateResources(this);
    }
}
