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
import com.tms.pandavpn.adapter.FreeListAdapter;
import com.tms.pandavpn.helper.CardPopUp;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.network.helper.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists only the lines whose "type" is "free". Picking one fetches its configuration, and on
 * success the host activity finishes with "isValid" set to true.
 */
public class FreeListFragment extends Fragment implements FreeListAdapter.OnFreeListAdapterListener{

    private static final int MAX_RETRIES = 3;

    private Request request;
    private SessionManager sessionManager;
    private RelativeLayout cl_parent;
    private RecyclerView recycFree;
    private ProgressBar loading;
    private List<JSONObject> free_list = new ArrayList<>();
    private FreeListAdapter freeAdapter;
    private int retries = 0;

    /**
     * One result Intent is shared by both exits: config success puts "isValid" true, and the VIP
     * prompt puts "isValid" false.
     */
    private Intent data = new Intent();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_free_list, container, false);

        recycFree = v.findViewById(R.id.recycVIP);
        loading = v.findViewById(R.id.loading);

        cl_parent = v.findViewById(R.id.cl_parent);
        sessionManager = new SessionManager(getActivity());
        request = new Request(getActivity());
        freeAdapter = new FreeListAdapter(getActivity(), "free");

        // The fetch is started from onCreateView, so it runs again each time the view is
        // recreated.
        getLines();

        return v;
    }

    private void getLines(){
        request.getLines(new Request.OnRequestCallback() {
            @Override
            public void loading() {
                Log.d("test","loading");
                playShimmer();
            }

            @Override
            public void onSuccess(@Nullable Object... objects) {
                Log.d("test","onSuccess");
                retries = 0;

                try{
                    // The first callback argument goes through an unchecked cast to a JSON list.
                    // Any other type fails with ClassCastException, which the JSONException catch
                    // does not handle.
                    filterList((List<JSONObject>) objects[0]);
                } catch (JSONException | IllegalArgumentException e){
                    e.printStackTrace();
                }

                stopShimmer();
            }

            @Override
            public void onFailed(@Nullable Throwable e) {
                Log.d("test","onFailed");
                // A null throwable only hides the progress bar. A non-null one clears the adapter
                // and fetches the lines again, at most MAX_RETRIES times in a row.
                if(e!=null && retries++ < MAX_RETRIES){
                    refresh();
                }

                stopShimmer();
            }
        });
    }

    /**
     * Refills free_list, and adapter positions index this list. A "type" other than "vip" or
     * "free" stops the whole pass with IllegalArgumentException, so the adapter is never set up. A
     * missing "type" throws JSONException to the caller.
     */
    private void filterList(List<JSONObject> lines) throws JSONException {
        free_list.clear();
        for(JSONObject line : lines){
            switch(line.getString("type")){
                case "vip":
                    //do nothing
                    break;
                case "free":
                    //add to free list
                    free_list.add(line);
                    break;
                default:
                    throw new IllegalArgumentException("Wrong format type");
            }
        }

        //Setup adapter
        setupAdapter(free_list);
    }

    private void setupAdapter(List<JSONObject> list){
        Log.d("test","setup adapter");

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        recycFree.setLayoutManager(manager);
        freeAdapter.setListener(this);
        freeAdapter.setLines(list);

        recycFree.setAdapter(freeAdapter);
    }

    private void refresh(){
        freeAdapter.removeItems();
        getLines();
    }

    private void playShimmer(){
        if(cl_parent!=null && loading!=null){
            cl_parent.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
    }

    private void stopShimmer(){
        if(loading!=null){
            loading.setVisibility(View.GONE);
            cl_parent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFreeListAdapterListener(JSONObject line, int position) {
        // Only "free" lines react to a click; every other type is ignored.
        try{
            switch (line.getString("type")){
                case "free":
                    notifyAdapter(position, true, line);
                    break;
                default:
                    break;
            }
        } catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Passing null for both select and j_line only clears the selection (-1) and redraws.
     * Otherwise the saved "flag" is read from free_list at position, while the config request uses
     * j_line.
     */
    private void notifyAdapter(int position, Boolean select, JSONObject j_line) throws JSONException {
        JSONObject line = null;

        if(j_line == null && select == null){
            freeAdapter.setLastSelectedPosition(-1);
            freeAdapter.notifyDataSetChanged();
        } else {
            // select is a Boolean that gets unboxed here, so null throws NullPointerException
            // whenever j_line is non-null.
            if(select){
                freeAdapter.setLastSelectedPosition(position);
                line = free_list.get(position);
            } else {
                freeAdapter.setLastSelectedPosition(-1);
            }

            sessionManager.save("flag", line.getString("flag"));

            freeAdapter.notifyDataSetChanged();
            requestLine(j_line);
        }
    }

    //Request the line configuration for the selected line
    private void requestLine(JSONObject line) throws JSONException {
        // All three keys are read before the request is made, so a missing key throws
        // JSONException and nothing is sent.
        request.getLineConfig (
                line.getString("type"),
                line.getString("area_code"),
                line.getString("area_name"),
                new Request.OnRequestCallback() {
                    @Override
                    public void loading() {
                        playShimmer();
                    }

                    @Override
                    public void onSuccess(@Nullable Object... objects) {
                        stopShimmer();

                        data.putExtra("isValid", true);
                        // RESULT_OK is sent for both outcomes; the caller tells them apart by the
                        // "isValid" extra.
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    }

                    @Override
                    public void onFailed(@Nullable Throwable e) {
                        stopShimmer();

                        if(e!=null){
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Clears the selection first, then shows the purchase prompt. Its buy button (POP_UP_BUY_VIP)
     * finishes with "isValid" false; any other button only dismisses the prompt.
     */
    private void popUpVIP() throws JSONException {
        //clear the selection
        notifyAdapter(0, null, null);

        final FragmentManager manager = getActivity().getSupportFragmentManager();
        final CardPopUp cardPopUp = CardPopUp.instance(CardPopUp.POP_UP_BUY_VIP,null);
        cardPopUp.show(manager, CardPopUp.BUY_VIP_CARD_TAG);
        cardPopUp.setOnPromptClickListener(new CardPopUp.OnPromptClickListener() {
            @Override
            public void onButtonClick(int id) {
                //finish with an invalid result
                if(id==CardPopUp.POP_UP_BUY_VIP){
                    data.putExtra("isValid", false);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
                //dismiss fragment/dialog
                else{
                    cardPopUp.dismiss();
                }
            }
        });
    }
}
