/*
 * Shows server lines, each a JSON object, as rows with a flag image and a label, and marks the row
 * whose position and type match the selection saved in SessionManager. The host passes the rows
 * with setLines and a click callback with setListener. Both must be set before any row is created,
 * because each ViewHolder attaches its click handler only if both were present when it was built.
 * A tap saves the row's position and its "type" value to the session, then forwards the row and
 * its position to the callback. Later binds read those saved values back to choose each row's
 * drawable.
 */
package com.tms.pandavpn.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tms.pandavpn.R;
import com.tms.pandavpn.helper.Constant;
import com.tms.pandavpn.helper.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeListAdapter extends RecyclerView.Adapter<FreeListAdapter.ViewHolder> {

    private Context context;
    private SessionManager sessionManager;
    /**
     * Compared with the saved "selected_server_type" during binding, so a saved position
     * highlights a row only in the adapter whose status equals the type of the line that was
     * tapped.
     */
    private String status;
    /**
     * Written on each tap but never read by binding; highlighting comes from the session values
     * instead.
     */
    private int lastSelectedPosition = -1;
    private List<JSONObject> lines = new ArrayList<>();
    private OnFreeListAdapterListener listener;

    public interface OnFreeListAdapterListener {
        void onFreeListAdapterListener(JSONObject item, int pos);
    }

    public FreeListAdapter(Context context, String status) {
        this.context = context;
        this.status = status;
    }

    public void setLastSelectedPosition(int lastSelectedPosition) {
        this.lastSelectedPosition = lastSelectedPosition;
    }

    public void setLines(List<JSONObject> lines) {
        // Keeps the caller's list by reference and does not notify the view, so the caller must
        // refresh the RecyclerView itself. A null list makes the adapter show one placeholder row.
        this.lines = lines;
    }

    public void setListener(OnFreeListAdapterListener listener) {
        this.listener = listener;
    }

    public void removeItems() {
        // Clears the list in place, so a list handed to setLines is emptied for its owner as well.
        lines.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A new instance is made on every bind. The click handlers in ViewHolder use whichever
        // instance was last assigned here, so a tap can save its selection only after at least one
        // bind.
        sessionManager = new SessionManager(context);

        if (lines != null){
            JSONObject line = lines.get(position);

            try {
                // The label depends on the device language: "area_name" for zh, otherwise
                // "area_code". A missing key throws JSONException, which skips the rest of this
                // row's setup, including the flag and the drawable.
                if (Constant.DEVICE_LANGUAGE.equals("zh")){
                    holder.title_country_line.setText(line.getString("area_name"));
                } else {
                    holder.title_country_line.setText(line.getString("area_code"));
                }
                String imgFlag = line.getString("flag");
                Picasso.get().load(imgFlag).into(holder.icon_country);
                // Both saved values must match. For example, saved position 2 with a saved type
                // equal to status highlights row 2 here, while the same position saved from a list
                // of another type leaves every row with the unselected drawable.
                if (sessionManager.getInt("selected_server_pos") == position
                        && sessionManager.getString("selected_server_type").equals(status)) {
                    holder.radioButton.setBackground(context.getResources().getDrawable(R.drawable.ic_play_hijau));
                } else {
                    holder.radioButton.setBackground(context.getResources().getDrawable(R.drawable.ic_play_gray));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            holder.icon_country.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));
            holder.title_country_line.setText("No line available");
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null list so that onBindViewHolder can draw the placeholder row; an
        // empty list yields no rows.
        return lines != null ? lines.size() : 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView title_country_line;
        private CircleImageView icon_country;
        private RadioButton radioButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon_country = itemView.findViewById(R.id.icon_country);
            title_country_line = itemView.findViewById(R.id.title_country_line);
            radioButton = itemView.findViewById(R.id.radioButton);

            // Checked once, in the constructor: a holder built before setListener was called, or
            // while lines was null, never gets a click handler, even if both are set later.
            if (listener != null && lines != null) {
                final View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // During a data change getAdapterPosition can return -1; lines.get
                            // then throws, and the catch-all below drops the tap.
                            lastSelectedPosition = ViewHolder.this.getAdapterPosition();

                            sessionManager.save("selected_server_pos", lastSelectedPosition);
                            // The saved type is what later binds compare with status, which ties
                            // the selection to one adapter.
                            sessionManager.save("selected_server_type", lines.get(lastSelectedPosition).getString("type"));
                            listener.onFreeListAdapterListener(lines.get(lastSelectedPosition), ViewHolder.this.getAdapterPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // Tapping the button or anywhere else on the row runs the same handler.
                radioButton.setOnClickListener(onClickListener);
                itemView.setOnClickListener(onClickListener);
            }
        }
    }
}
