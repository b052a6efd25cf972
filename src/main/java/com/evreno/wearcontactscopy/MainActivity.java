/*
 * Builds the start screen. The theme is applied from the default prefs first, then a four-page
 * pager is set up whose adapter creates each page's fragment on demand by position.
 */
package com.evreno.wearcontactscopy;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Start screen: pages for the contact list, the "add" key, sending to the phone and the theme.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Sets the stored theme; it must be called before setContentView to apply to the inflated views.
     */
    static void applyTheme(Activity activity) {
        // With no stored choice the theme is dark.
        boolean isdarkTheme = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(C.KEY_THEME_IS_DARK, C.DEFAULT_IS_DARK);
        activity.setTheme(isdarkTheme ? R.style.Theme_AppCompat : R.style.Theme_AppCompat_Light);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTheme(this);
        setContentView(R.layout.activity_main);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 3 and anything beyond it fall to default and give the theme page; page
                // 1 is built with a fixed 0 and page 2 gets its own position, 2.
                switch (position) {
                    case 0:
                        return new FragmentViewContactList();
                    case 1:
                        return new SaveDeleteNumberFragment(0);
                    case 2:
                        return new SyncFragment(position);
                    default:
                        return new ThemeSelectionFragment();
                }
            }

            @Override
            public int getCount() {
                // Must match the cases above, since a larger count would add more theme pages;
                // FragmentPagerAdapter tags each page's fragment by this position, and the tests
                // find pages by that tag.
                return 4;
            }
        });
    }
}
