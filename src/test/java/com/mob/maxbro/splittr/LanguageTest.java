/*
 * Changes the language through the Settings screen opened from the main screen's menu. It then
 * checks that both the still-open main screen's tabs and any screens started afterwards use the
 * new language. Choosing Italian gives Italian text, and choosing the system default brings back
 * the English that this test environment starts with.
 */
package com.mob.maxbro.splittr;

import static com.mob.maxbro.splittr.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.mob.maxbro.splittr.activities.HistoryActivity;
import com.mob.maxbro.splittr.activities.MainTabbedActivity;
import com.mob.maxbro.splittr.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /** Opens Settings from the main screen's menu, picks a language and goes back. */
    private static void choose(ActivityController<MainTabbedActivity> main, int language) {
        menu(main.get(), R.id.action_settings);
        // Settings is started from the intent the menu item sent, the same way the app opens it.
        SettingsActivity settings = start(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity());
        click(settings, language);
        // The up arrow finishes Settings just as Back would.
        menu(settings, android.R.id.home);
        assertTrue(settings.isFinishing());
        // Going back to the main screen passes through pause and resume, and the new language is
        // expected to show only after the resume and the idle that follows.
        main.pause().resume();
        idle();
    }

    private static String tab(ActivityController<MainTabbedActivity> main, int position) {
        return ((TabLayout) main.get().findViewById(R.id.tabs)).getTabAt(position).getText().toString();
    }

    @Test
    public void italianTurnsTheTabsAndNewScreensItalianAndSystemDefaultBringsEnglishBack() {
        ActivityController<MainTabbedActivity> main = Robolectric.buildActivity(MainTabbedActivity.class).setup();
        idle();
        assertEquals("Meal expenses", tab(main, 0));

        choose(main, R.id.language_italian);
        assertEquals("Spese del pasto", tab(main, 0));
        assertEquals("Dividi il conto", tab(main, 1));
        HistoryActivity history = start(HistoryActivity.class, null);
        assertEquals("Cronologia", history.getSupportActionBar().getTitle());
        assertEquals("Ancora nessuna divisione salvata",
                ((TextView) ((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        SettingsActivity settings = start(SettingsActivity.class, null);
        // A fresh Settings screen checks the button whose tag matches the saved choice.
        assertTrue(((RadioButton) settings.findViewById(R.id.language_italian)).isChecked());

        // Choosing the system default brings English back, both on the open main screen and on a
        // newly started history screen.
        choose(main, R.id.language_system);
        assertEquals("Meal expenses", tab(main, 0));
        assertEquals("History", start(HistoryActivity.class, null).getSupportActionBar().getTitle());
    }
}
