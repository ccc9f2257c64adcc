/*
 * Lists purchasable goods and opens the purchase screen for the one tapped. onCreateView binds the
 * views and reads the uuid. It fetches the goods only if the session has a non-empty IP address,
 * and otherwise shows a toast. The Request callbacks switch between the progress bar and the list,
 * then hand the goods to VIPItemAdapter, which reports taps through onItemSelected.
 * selectPaymentMethod reads the tapped good from goods at good_position, picks the promotion or
 * regular prices and passes them to PurchaseMethodActivity.
 */
package com.tms.pandavpn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.pandavpn.R;
import com.tms.pandavpn.activity.PurchaseMethodActivity;
import com.tms.pandavpn.adapter.VIPItemAdapter;
import com.tms.pandavpn.helper.SessionManager;
import com.tms.pandavpn.helper.Utils;
import com.tms.pandavpn.network.helper.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPFragment extends Fragment implements VIPItemAdapter.OnVIPItemListener {

    /**
     * The bound fields are package-private so VIPFragment_ViewBinding can assign them directly.
     */
    @BindView(R.id.recyclerView)
    RecyclerView vip_list_items;

    @BindView(R.id.loading)
    ProgressBar loading;

    @BindView(R.id.lineFooter)
    LinearLayout lineFooter;

    private Request request;
    /**
     * Stays empty until onSuccess replaces it with the fetched list; selectPaymentMethod indexes
     * into it.
     */
    private List<JSONObject> goods = new ArrayList<>();
    private VIPItemAdapter adapter;
    /**
     * Set by onItemSelected just before selectPaymentMethod reads it.
     */
    private int good_position;
    private String uuid;

    public VIPFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_list, container, false);
        // Must run before any bound field is used. The returned Unbinder is not kept.
        ButterKnife.bind(this,view);
        vip_list_items.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        SessionManager sessionManager = new SessionManager(Objects.requireNonNull(getContext()));
        request = new Request(getContext());
        try{
            uuid = sessionManager.getString("uuid");
            // With an empty IP address no request is sent, so goods stays empty and no adapter is
            // attached.
            if(sessionManager.getIPAddress().isEmpty()){
                Utils.showToast(getContext(),getString(R.string.info_format_failed));
            }
            else{
                getGoodsInfo();
            }
        }
        catch (Exception e){
            Utils.showToast(getContext(),getString(R.string.info_format_failed));
            e.printStackTrace();
        }
        return view;
    }

    private void getGoodsInfo() {
        request.getGoodsInfo(new Request.OnRequestCallback() {
            @Override
            public void loading() {
                playShimmer();
            }

            @Override
            public void onSuccess(@Nullable Object... results) {
                // With null results nothing changes: the list stays hidden and the progress bar
                // stays visible.
                if(results != null){
                    vip_list_items.setVisibility(View.VISIBLE);
                    lineFooter.setVisibility(View.VISIBLE);
                    stopShimmer();
                    adapter = new VIPItemAdapter(getContext());
                    // Unchecked cast: results[0] must be a List<JSONObject>, or a
                    // ClassCastException is thrown here.
                    goods = (List<JSONObject>) results[0];
                    adapter.setGoods(goods);
                    vip_list_items.setAdapter(adapter);
                    adapter.setListener(VIPFragment.this);
                }
            }

            @Override
            public void onFailed(@Nullable Throwable e) {
                // Hides only the progress bar; the list that playShimmer hid stays hidden.
                if(e != null){
                    e.printStackTrace();
                }
                stopShimmer();
            }
        });
    }

    @Override
    public void onItemSelected(int position) {
        good_position = position;
        // Redraws every row before the purchase screen is started.
        adapter.notifyDataSetChanged();
        try {
            // A missing or non-numeric price field throws JSONException, which is caught here, so
            // no purchase screen opens.
            selectPaymentMethod();
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void selectPaymentMethod() throws JSONException {
        JSONObject good = goods.get(good_position);
        // The promotion price wins only when it is above zero. For example, promotion_price 4.99
        // sends "4.99", while 0 sends goods_price. The same rule applies to the USD pair.
        String price = (good.getDouble("promotion_price") > 0.00) ? good.getString("promotion_price") : good.getString("goods_price");
        String priceUsd = (good.getDouble("promotion_price_usd") > 0.00) ? good.getString("promotion_price_usd") : good.getString("goods_price_usd");

        Intent intent = new Intent(getContext(),PurchaseMethodActivity.class);
        intent.putExtra("goods_name", good.getString("goods_name"));
        intent.putExtra("goods_price", price);
        intent.putExtra("goods_price_usd", priceUsd);
        intent.putExtra("goods_id", good.getString("goods_id"));
        intent.putExtra("uuid",uuid);
        // The position is sent along with the good's fields.
        intent.putExtra("position",good_position);
        startActivity(intent);
    }

    private void playShimmer(){
        // Does nothing if either bound view is null.
        if(vip_list_items != null && loading != null){
            vip_list_items.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
    }

    private void stopShimmer(){
        if(loading != null){
            loading.setVisibility(View.GONE);
        }
    }
}
