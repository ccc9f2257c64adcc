package com.tms.pandavpn.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.pandavpn.R;
import com.tms.pandavpn.helper.Constant;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPItemAdapter extends RecyclerView.Adapter<VIPItemAdapter.VIPViewHolder> {

    private Context context;
    private OnVIPItemListener listener;
    private List<JSONObject> goods;

    public VIPItemAdapter(Context context){this.context = context;}

    /**
     * Only stores the list; rows appear after the next notify or layout pass.
     */
    public void setGoods(List<JSONObject> goods) {
        this.goods = goods;
    }

    public void setListener(OnVIPItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VIPViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_vip, parent, false);
        return new VIPViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VIPViewHolder holder, int position) {
        if (goods != null) {
            JSONObject object = goods.get(position);
            try {

                // Every language value other than "zh" takes the default branch and shows USD
                // prices.
                switch (Constant.DEVICE_LANGUAGE){
                    case "zh":
                        holder.package_description.setText(object.getString("goods_name_cn") + " " + context.getString(R.string.text_vip_package));
                        // A promotion price above zero wins over the list price. For example,
                        // promotion_price 0 with goods_price 30 shows "¥30", while promotion_price
                        // 25 shows "¥25". The number is written as the JSON value's string form.
                        if (object.getDouble("promotion_price") > 0)
                            holder.package_price.setText("¥" + object.getString("promotion_price"));
                        else
                            holder.package_price.setText("¥"+object.getString("goods_price"));
                        break;
                    default:
                        holder.package_description.setText(object.getString("goods_name") + " " + context.getString(R.string.text_vip_package));
                        if (object.getDouble("promotion_price_usd") > 0)
                            holder.package_price.setText("$" + object.getString("promotion_price_usd"));
                        else
                            holder.package_price.setText("$"+object.getString("goods_price_usd"));

                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setGoods supplies a list.
        return goods != null ? goods.size() : 0;
    }

    public class VIPViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.btnBuy) Button btnBuy;
        @BindView(R.id.card_vip_package) CardView card_vip_package;
        @BindView(R.id.radioButton) RadioButton radioButton;
        @BindView(R.id.package_description) TextView package_description;
        @BindView(R.id.package_price) TextView package_price;

        VIPViewHolder(@NonNull View view) {
            super(view);

            ButterKnife.bind(this, view);
            // Holders created before setListener get no click handlers at all.
            if (listener != null){
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same position is reported whichever of the three views was clicked.
                        listener.onItemSelected(getPosition());
                    }
                };

                btnBuy.setOnClickListener(onClickListener);
                radioButton.setOnClickListener(onClickListener);
                view.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * onItemSelected receives the position of the tapped package.
     */
    public interface OnVIPItemListener{
        void onItemSelected(int position);
    }
}
