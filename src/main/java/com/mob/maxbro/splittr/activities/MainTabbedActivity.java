package com.mob.maxbro.splittr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mob.maxbro.splittr.R;
import com.mob.maxbro.splittr.helpers.PreferencesHelper;

/**
 * Hosts two tabs: position 0 is meal expenses and position 1 is split check. The floating buttons
 * act on whichever fragment is current.
 */
public class MainTabbedActivity extends LanguageActivity {

    private OperationFragment divideMealExpenses;
    private OperationFragment splitCheck;
    private OperationFragment currentFragment;
    MenuItem addFrequentPeopleMenuItem;
    private ImageButton addExpenseButton;
    private ImageButton clearButton;
    private ImageButton calculateButton;
    private float addExpenseButtonYPosition;

    /**
     * The {@link FragmentPagerAdapter} that provides the fragment for
     * each of the sections.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tabbed);

        // These instances are created once and handed out by SectionsPagerAdapter.getItem. When the
        // screen is recreated, the pager shows the fragments restored by the fragment manager.
        divideMealExpenses = new DivideMealExpenses();
        splitCheck = new SplitCheck();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DivideMealExpenses) divideMealExpenses = (OperationFragment) fragment;
            if (fragment instanceof SplitCheck) splitCheck = (OperationFragment) fragment;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each of the two
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Select the appropriate tab
        String select = PreferencesHelper.getSelectedPage(getApplicationContext());

        // Any stored value other than PAGE_DIVIDE_MEAL_EXPENSES opens the split-check tab.
        if (select.equals(PreferencesHelper.PAGE_DIVIDE_MEAL_EXPENSES)) {
            mViewPager.setCurrentItem(0);
            currentFragment = divideMealExpenses;
        } else {
            mViewPager.setCurrentItem(1);
            currentFragment = splitCheck;
        }


        // With this we get the current position of the fab before changing
        // scroll view it's location
        addExpenseButtonYPosition = -1;
        // A view's post runs once the first layout is done, by which time addExpenseButton has
        // been assigned further down and placed where the layout puts it.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                addExpenseButtonYPosition = addExpenseButton.getY();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (addExpenseButtonYPosition != -1) {
                    if (position == 0) {
                        // The button slides down by up to 500 px with the scroll offset. For
                        // example, a captured Y of 1200 at offset 0.5 gives 1200 + 500 × 0.5 = 1450.
                        addExpenseButton.setY(addExpenseButtonYPosition + 500 * positionOffset);
                    } else {
                        // Any page other than 0 pins the button 500 px below its captured
                        // position.
                        addExpenseButton.setY(addExpenseButtonYPosition + 500);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    currentFragment = divideMealExpenses;
                    // addFrequentPeopleMenuItem is assigned in onCreateOptionsMenu.
                    addFrequentPeopleMenuItem.setVisible(true);
                    // The tab is persisted so the next launch reopens it.
                    PreferencesHelper.setSelectedPage(getApplicationContext(), PreferencesHelper.PAGE_DIVIDE_MEAL_EXPENSES);
                } else {
                    currentFragment = splitCheck;
                    addFrequentPeopleMenuItem.setVisible(false);
                    PreferencesHelper.setSelectedPage(getApplicationContext(), PreferencesHelper.PAGE_SPLIT_CHECK);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // Floating Action Buttons
        addExpenseButton = findViewById(R.id.add_expense_button);
        // The lambdas read currentFragment at click time, so they follow tab changes.
        addExpenseButton.setOnClickListener(view -> currentFragment.addExpense());

        clearButton = findViewById(R.id.clearButton);
        clearButton.setOnClickListener(v -> currentFragment.clearData());

        calculateButton = findViewById(R.id.calculateButton);
        calculateButton.setOnClickListener(v -> currentFragment.calculate());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_tabbed, menu);
        // This relies on the frequent-people item being first in menu_main_tabbed.
        addFrequentPeopleMenuItem = menu.getItem(0);

        String select = PreferencesHelper.getSelectedPage(getApplicationContext());
        // This compares against PAGE_SPLIT_CHECK, while onCreate tests PAGE_DIVIDE_MEAL_EXPENSES.
        if (select.equals(PreferencesHelper.PAGE_SPLIT_CHECK)) {
            addFrequentPeopleMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle navigation buttons
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.action_history:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.action_frequent_people:
                startActivity(new Intent(this, ManageFrequentPeople.class));
                break;
            case R.id.action_about:
                startActivity(new Intent(this, AboutPage.class));
                break;
        }

        // Every item, including the navigation items above, also goes to the superclass.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // As we are having 2 tabs relying on the same content (language) and us not knowing
        // in which of the 2 is the data we want to refresh the data on both
        if (mSectionsPagerAdapter != null) mSectionsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the shared instances made in onCreate. Positions outside 0–1 give null, but
         * getCount keeps the pager within that range.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    return divideMealExpenses;
                case 1:
                    return splitCheck;
            }
            return null;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.title_activity_divide_meal_expenses);
                case 1:
                    return getResources().getString(R.string.title_activity_split_check);
            }
            return null;
        }
    }
}
