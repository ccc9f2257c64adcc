/*
 * Shows a vertical, divider-separated list of protocol items under a toolbar with a back arrow.
 * Views are bound through ButterKnife in onCreate and released in onDestroy. Tapping an item's
 * radio button or its account entry only raises a short toast with the tapped position; nothing is
 * stored or sent.
 */
package com.tms.pandavpn.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tms.pandavpn.R;
import com.tms.pandavpn.adapter.ProtocolItemAdapter;
import com.tms.pandavpn.helper.BaseActivity;
import com.tms.pandavpn.helper.SessionManager;

public class ProtocolActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView protocol_list;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private SessionManager sessionManager;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);

        // Binding has to follow setContentView so the annotated fields are non-null before the
        // list and toolbar are configured below.
        unbinder = ButterKnife.bind(this);

        ProtocolItemAdapter protocolItemAdapter = new ProtocolItemAdapter();
        protocol_list.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        protocol_list.addItemDecoration(divider);
        protocol_list.hasFixedSize();
        protocol_list.setAdapter(protocolItemAdapter);

        this.initToolbar(this.toolbar, this.getString(R.string.title_protocol), true);

        // The positions come from ProtocolItemAdapter's callbacks, so a reported position of 2 on
        // the radio button shows "Radio button selected : 2".
        protocolItemAdapter.setListener(new ProtocolItemAdapter.onItemProtocolClick() {
            @Override
            public void onRadioButtonSelected(int position) {
                Toast.makeText(ProtocolActivity.this, "Radio button selected : "+position, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAccountSelected(int position) {
                Toast.makeText(ProtocolActivity.this, "Account selected : "+position, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The toolbar's up arrow acts exactly like the system back button, and returning true marks
     * the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after the superclass teardown and clears the bound view references, so the views
        // must not be touched once it has run.
        unbinder.unbind();
    }
}
