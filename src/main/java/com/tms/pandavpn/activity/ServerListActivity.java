/*
 * Pages two line lists under tabs linked to the pager. The list fragments return the chosen line
 * to the caller, so this activity only hosts them.
 */
package com.tms.pandavpn.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tms.pandavpn.R;
import com.tms.pandavpn.fragment.FreeListFragment;
import com.tms.pandavpn.fragment.VIPListFragment;
import com.tms.pandavpn.helper.BaseActivity;

/**
 * The line list: free and VIP lines in two pages. The fragments set the result and finish it.
 */
public class ServerListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_list);
        initToolbar(findViewById(R.id.toolbar), getString(R.string.title_lines), true);

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the free list. Any other position gives the VIP list, which
                // getCount limits to position 1.
                return position == 0 ? new FreeListFragment() : new VIPListFragment();
            }

            @Override
            public int getCount() {
                // The count must match the two titles and fragments chosen by position below.
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab labels use the same position rule as getItem, so each label stays with its
                // page.
                return getString(position == 0 ? R.string.tab_free : R.string.tab_vip);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
