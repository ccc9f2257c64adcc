/*
 * Shows the stored line's flag and name and opens the line list for a result. When the list
 * returns, the fragment either redraws the line or sends a free user to the VIP tab through
 * MainActivity. The protocol button opens its screen without waiting for a result.
 */
package com.tms.pandavpn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tms.pandavpn.R;
import com.tms.pandavpn.activity.MainActivity;
import com.tms.pandavpn.activity.ProtocolActivity;
import com.tms.pandavpn.activity.ServerListActivity;
import com.tms.pandavpn.helper.SessionManager;

/**
 * Home tab: the chosen line, the line list and the protocol list.
 */
public class HomeFragment extends Fragment {

    /**
     * The request code that ties the line-list result back to onActivityResult.
     */
    private static final int CHOOSE_LINE = 1;

    private ImageView imgFlag;
    private TextView tvLine;
    /**
     * Created in onCreateView, so it exists only once the view has been built.
     */
    private SessionManager sessionManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        imgFlag = view.findViewById(R.id.img_flag);
        tvLine = view.findViewById(R.id.tv_line);
        // getActivity is the hosting MainActivity here, and the preferences are tied to it as the
        // context.
        sessionManager = new SessionManager(getActivity());

        view.findViewById(R.id.btn_choose_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from the fragment, not the activity, makes the result come back to this
                // fragment's onActivityResult.
                startActivityForResult(new Intent(getActivity(), ServerListActivity.class), CHOOSE_LINE);
            }
        });
        view.findViewById(R.id.btn_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProtocolActivity.class));
            }
        });
        // Called before the view is returned, so a line chosen in an earlier run shows at once.
        showLine();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick, or a result with no data leave the screen
        // unchanged.
        if (requestCode != CHOOSE_LINE || resultCode != Activity.RESULT_OK || data == null) return;
        // isValid false: a free user picked a VIP line and chose to buy VIP.
        if (data.getBooleanExtra("isValid", false)) showLine();
        else ((MainActivity) getActivity()).goToVIPMenu();
    }

    /**
     * Both values come from the session and are expected to be written by the line list.
     */
    private void showLine() {
        String flag = sessionManager.getString("flag");
        // With no stored flag nothing is loaded, and the layout's default flag and text stay in
        // place.
        if (flag.isEmpty()) return;
        Picasso.get().load(flag).into(imgFlag);
        // The name is read from the session again, not passed back in the result intent.
        tvLine.setText(sessionManager.getString("area_name"));
    }
}
