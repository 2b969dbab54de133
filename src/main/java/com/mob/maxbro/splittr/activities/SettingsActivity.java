package com.mob.maxbro.splittr.activities;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mob.maxbro.splittr.R;
import com.mob.maxbro.splittr.helpers.PreferencesHelper;

/**
 * Chooses the app's language. Each choice's tag in the layout is the value saved: "system", "en"
 * or "it". Screens already open take it up in their onResume.
 */
public class SettingsActivity extends OnBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));

        RadioGroup languages = findViewById(R.id.languages);
        ((RadioButton) languages.findViewWithTag(PreferencesHelper.getSelectedLanguage(this))).setChecked(true);
        languages.setOnCheckedChangeListener((group, checkedId) ->
                PreferencesHelper.setSelectedLanguage(this, (String) findViewById(checkedId).getTag()));
    }
}
