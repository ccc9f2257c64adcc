package com.tms.pandavpn.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.pandavpn.R;
import com.tms.pandavpn.helper.Utils;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter<PurchaseHistoryAdapter.ViewHolder>{

    private Context context;
    /**
     * Null until update is first called; until then the adapter reports zero rows.
     */
    private List<JSONObject> purchase_history;

    public PurchaseHistoryAdapter(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_purchase_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (purchase_history == null || purchase_history.size() <= 0) return;

        JSONObject object = purchase_history.get(position);
        try {
            // A missing key throws JSONException and an unparsable date throws ParseException.
            // Either one stops the row midway, so the fields after the failing one keep the text
            // the recycled view held before.
            holder.order_no_text.setText(object.getString("order_num"));
            holder.duration_text.setText(object.getString("goods_name"));
            holder.buy_time_text.setText(Utils.parseDate(object.getString("create_time")));

        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise the list size.
        if (purchase_history == null || purchase_history.size() == 0)return 0;
        return purchase_history.size();
    }

    /**
     * Keeps the caller's list by reference and redraws every row; passing null empties the view.
     */
    public void update(List<JSONObject> list) {
        purchase_history = list;
        notifyDataSetChanged();

    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.duration_text) TextView duration_text;
        @BindView(R.id.order_no_text) TextView order_no_text;
        @BindView(R.id.buy_time_text) TextView buy_time_text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is no longer bound to a data position, so there is
                    // nothing to copy.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    try {

                        JSONObject rowObject = purchase_history.get(getAdapterPosition());
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip carries the raw order_num string under the label "number_id",
                        // not the formatted row text.
                        ClipData clip = ClipData.newPlainText("number_id", rowObject.getString("order_num"));
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "Order number has been copied", Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
