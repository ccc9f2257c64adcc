/*
 * Builds the four tabs in code and puts one fresh fragment into the container for each selection.
 * goToHome and goToVIPMenu select a tab, and that selection then runs through the same listener.
 */
package com.tms.pandavpn.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.tms.pandavpn.R;
import com.tms.pandavpn.fragment.HomeFragment;
import com.tms.pandavpn.fragment.ProfileFragment;
import com.tms.pandavpn.fragment.ProfileModifFragment;
import com.tms.pandavpn.fragment.VIPFragment;
import com.tms.pandavpn.helper.BaseActivity;

/**
 * Four tabs: home, VIP goods, profile and more.
 */
public class MainActivity extends BaseActivity {

    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabs = findViewById(R.id.tabs);
        // The tab order sets the positions that showTab and the two goTo methods depend on: 0
        // home, 1 VIP, 2 profile, 3 more.
        for (int title : new int[]{R.string.tab_home, R.string.tab_vip, R.string.tab_profile, R.string.tab_more}) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Selecting the first tab programmatically does not reach onTabSelected, so the home
        // fragment is placed by hand.
        showTab(0);
    }

    private void showTab(int position) {
        // All four fragments are built on every call but only the chosen one is used. A revisited
        // tab therefore starts from a new instance.
        Fragment[] fragments = {new HomeFragment(), new VIPFragment(), new ProfileFragment(), new ProfileModifFragment()};
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragments[position]).commit();
    }

    public void goToHome() {
        // Selecting the tab fires onTabSelected, which swaps the fragment. getTabAt returns null
        // for a missing index.
        tabs.getTabAt(0).select();
    }

    public void goToVIPMenu() {
        tabs.getTabAt(1).select();
    }
}
