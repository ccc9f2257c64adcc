package com.tms.pandavpn.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tms.pandavpn.R;
import com.tms.pandavpn.adapter.VIPListAdapter;
import com.tms.pandavpn.helper.CardPopUp;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.network.helper.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows only VIP lines. For a non-free user, picking one loads its config and finishes the host
 * with isValid true. Free users get a buy-VIP popup instead.
 */
public class VIPListFragment extends Fragment implements VIPListAdapter.OnVIPListAdapterListener {
    private static final int MAX_RETRIES = 3;
    private RecyclerView recycVIP;
    private List<JSONObject> vip_list = new ArrayList<>();
    private Request request;
    private VIPListAdapter vipAdapter;
    private Intent data = new Intent();
    private SessionManager sessionManager;
    private ProgressBar loading;
    private RelativeLayout cl_parent;
    private int retries = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_viplist, container, false);
        recycVIP = view.findViewById(R.id.recycVIP);
        loading = view.findViewById(R.id.loading);
        cl_parent = view.findViewById(R.id.cl_parent);
        sessionManager = new SessionManager(getActivity());
        request = new Request(getActivity());
        vipAdapter = new VIPListAdapter(getActivity(), "vip");
        getLines();
        return view;
    }

    private void getLines() {
        request.getLines(new Request.OnRequestCallback() {
            @Override
            public void loading() {
                Log.d("test", "loading");
                playShimmer();
            }

            @Override
            public void onSuccess(@Nullable Object... results) {
                Log.d("test", "onSuccess");
                retries = 0;
                try {
                    // results[0] must be a List<JSONObject>. On a JSONException or an unknown type
                    // the adapter is not set up, but loading still stops.
                    filterList((List<JSONObject>) results[0]);
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                stopShimmer();
            }

            @Override
            public void onFailed(@Nullable Throwable e) {
                Log.d("test", "onFailed");
                // A failure that carries a Throwable calls refresh(), which requests the lines
                // again, at most MAX_RETRIES times in a row. A null Throwable only stops loading.
                if (e != null && retries++ < MAX_RETRIES) refresh();
                stopShimmer();
            }
        });
    }

    /**
     * This function is used to filter VIP lines and show it
     *
     * @param list List of servers
     * @throws JSONException data from server not found
     */
    private void filterList(List<JSONObject> list) throws JSONException {
        // Only "free" and "vip" are accepted. Any other type throws IllegalArgumentException,
        // which onSuccess catches, so the adapter is never set up.
        vip_list.clear();
        for (JSONObject object : list) {
            switch (object.getString("type")) {
                case "free":
                    break;
                case "vip":
                    Log.d("test", "VIP Line");
                    vip_list.add(object);
                    break;
                default:
                    throw new IllegalArgumentException("Wrong format type");
            }
        }
        setupAdapter(vip_list);
    }

    private void setupAdapter(List<JSONObject> list) {
        Log.d("test", "setup adapter");
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recycVIP.setLayoutManager(manager);
        vipAdapter.setListener(this);
        vipAdapter.setLines(list);
        recycVIP.setAdapter(vipAdapter);
    }

    private void playShimmer() {
        if (cl_parent != null && loading != null) {
            cl_parent.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike playShimmer, this checks only loading before showing cl_parent again.
     */
    private void stopShimmer() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
            cl_parent.setVisibility(View.VISIBLE);
        }
    }

    private void refresh() {
        vipAdapter.removeItems();
        getLines();
    }

    @Override
    public void onVIPClickListener(JSONObject object, int position) {
        try {
            switch (object.getString("type")) {
                case "free": // FREE TYPE
                    break;
                case "vip": // VIP TYPE
                    // Only the exact user type "free" gets the popup; any other value may select
                    // the line.
                    String userStatus = sessionManager.getString("user_type");
                    if (userStatus.equals("free")) popUpVIP();
                    else notifyAdapter(position, false, object);
                    break;
                default:
                    throw new IllegalArgumentException("User status is not recognizable");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function is used to notify the adapter
     *
     * @param position       position of the item from the list
     * @param clearSelection true or false
     * @param object         server json object
     * @throws JSONException invalid server json object
     */
    private void notifyAdapter(int position, Boolean clearSelection, JSONObject object) throws JSONException {
        // Both null is the reset call from popUpVIP. It deselects (-1) and redraws only; nothing
        // is saved and no config is requested.
        if (object == null && clearSelection == null) {
            vipAdapter.setLastSelectedPosition(-1);
            vipAdapter.notifyDataSetChanged();
        } else {
            JSONObject lineObject = null;
            // position indexes vip_list, the same list handed to the adapter in setupAdapter().
            // The card's flag is saved to the session before the config request.
            if (clearSelection) vipAdapter.setLastSelectedPosition(-1);
            else {
                vipAdapter.setLastSelectedPosition(position);
                lineObject = vip_list.get(position);
            }
            // save the flag of the selected card
            sessionManager.save("flag", lineObject.getString("flag"));

            // update the adapter view
            vipAdapter.notifyDataSetChanged();
            // send json data to get the line configuration
            requestLine(object);
        }
    }

    private void requestLine(JSONObject object) throws JSONException {
        // A missing type, area_code or area_name throws a JSONException before any request is
        // sent.
        request.getLineConfig(object.getString("type"), object.getString("area_code"), object.getString("area_name"), new Request.OnRequestCallback() {
            @Override
            public void loading() {
                playShimmer();
            }

            @Override
            public void onSuccess(@Nullable Object... results) {
                stopShimmer();
                // Result contract: both outcomes return RESULT_OK. isValid is true after a config
                // loads and false when the popup's buy button is chosen. The same data Intent is
                // reused for both.
                data.putExtra("isValid", true);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }

            @Override
            public void onFailed(@Nullable Throwable e) {
                stopShimmer();
                if (e != null) e.printStackTrace();
            }
        });
    }


    /**
     * Clears the selection first. The buy button (POP_UP_BUY_VIP) finishes the host with isValid
     * false; any other button only dismisses the popup. refresh() runs in both cases.
     */
    private void popUpVIP() throws JSONException {
        notifyAdapter(0, null, null); // reset the select item
        FragmentManager fm = getActivity().getSupportFragmentManager();
        final CardPopUp cardPopUp = CardPopUp.instance(CardPopUp.POP_UP_BUY_VIP, null);
        cardPopUp.show(fm, CardPopUp.BUY_VIP_CARD_TAG);
        cardPopUp.setOnPromptClickListener(new CardPopUp.OnPromptClickListener() {
            @Override
            public void onButtonClick(int buttonId) {
                if (buttonId == CardPopUp.POP_UP_BUY_VIP) {
                    data.putExtra("isValid", false);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                } else {
                    cardPopUp.dismiss();
                }
                refresh();
            }
        });
    }
}
