package com.mob.maxbro.splittr.activities;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of the screens opened from the main one: the action bar's up arrow goes back as the Back
 * key does.
 */
public class OnBackActivity extends LanguageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
