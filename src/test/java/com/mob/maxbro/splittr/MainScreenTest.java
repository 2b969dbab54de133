/*
 * Covers the launch path and the main tabbed screen. The splash screen waits, then hands over to
 * the main screen opened on the tab shown last time, and Back during the wait stops that
 * hand-over. The add button slides with the pager, and buttons still work after the main screen is
 * recreated. The menu opens each of the other screens, and the about page copies its contact mail
 * and goes back with the up arrow.
 */
package com.mob.maxbro.splittr;

import static com.mob.maxbro.splittr.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.mob.maxbro.splittr.activities.AboutPage;
import com.mob.maxbro.splittr.activities.HistoryActivity;
import com.mob.maxbro.splittr.activities.MainTabbedActivity;
import com.mob.maxbro.splittr.activities.ManageFrequentPeople;
import com.mob.maxbro.splittr.activities.SettingsActivity;
import com.mob.maxbro.splittr.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void splashHandsOverToTheTabChosenLastTimeAndBackCancelsIt() {
        // Moving a first main screen to tab 1 records it as the tab to open next time.
        ViewPager pager = main().findViewById(R.id.container);
        pager.setCurrentItem(1);
        idle();

        SplashScreenActivity splash = start(SplashScreenActivity.class, null);
        // Nothing has started at 1400 ms, and the splash has finished 200 ms later, so its delay
        // lies between 1.4 and 1.6 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        MainTabbedActivity main = start(MainTabbedActivity.class, shadowOf(splash).getNextStartedActivity());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        // The frequent people menu item is hidden on tab 1 and shown on tab 0.
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_frequent_people).isVisible());

        splash = start(SplashScreenActivity.class, null);
        // Back during the wait cancels the hand-over, and no activity has started even two seconds
        // later.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void addButtonSlidesDownFromItsPlaceAsTheCheckTabComesIn() {
        MainTabbedActivity main = main();
        ViewPager pager = main.findViewById(R.id.container);
        // The button's layout top is its resting place, and it must be above zero, which shows the
        // screen has been laid out.
        float place = main.findViewById(R.id.add_expense_button).getTop();
        assertTrue(place > 0);
        pager.setCurrentItem(1, false);
        idle();
        // On the check tab the button sits 500 pixels below its place, and back on tab 0 it
        // returns exactly to it.
        assertEquals(place + 500, main.findViewById(R.id.add_expense_button).getY(), 0);
        pager.setCurrentItem(0, false);
        idle();
        assertEquals(place, main.findViewById(R.id.add_expense_button).getY(), 0);
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_frequent_people).isVisible());
        pager.beginFakeDrag();
        // Dragging half the pager width toward tab 1 moves the button about half way down, 250
        // pixels within 5.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        assertEquals(place + 250, main.findViewById(R.id.add_expense_button).getY(), 5);
    }

    @Test
    public void buttonsActOnTheTabsShownAfterTheScreenIsRecreated() {
        // The screen is recreated before any click, and with nothing entered the meal expenses
        // error toast shows that the button reached the recreated screen's meal tab.
        MainTabbedActivity main = Robolectric.buildActivity(MainTabbedActivity.class).setup().recreate().get();
        idle();
        click(main, R.id.calculateButton);
        assertEquals(main.getString(R.string.divide_meal_expenses_error), toast());
    }

    @Test
    public void menuOpensEachScreen() {
        MainTabbedActivity main = main();
        // Items and screens pair up by index: each item is expected to start the screen at the
        // same position.
        int[] items = {R.id.action_frequent_people, R.id.action_history, R.id.action_settings, R.id.action_about};
        Class<?>[] screens = {ManageFrequentPeople.class, HistoryActivity.class, SettingsActivity.class, AboutPage.class};
        for (int i = 0; i < items.length; i++) {
            menu(main, items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutCopiesTheContactMailAndUpGoesBack() {
        AboutPage about = start(AboutPage.class, null);
        ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        // The page's second child is the mail row, and clicking it puts the address on the
        // clipboard and shows a copy toast.
        page.getChildAt(1).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("info@app-contact.example", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals(about.getString(R.string.about_page_copy_mail_toast), toast());
        menu(about, android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
