/*
 * Lists location lines, each a JSON object, as rows with a flag and a label, and draws the saved
 * selection with a select or deselect drawable. Callers supply rows with setLines and a callback
 * with setListener before the RecyclerView creates its holders, because handlers are attached only
 * at construction. A tap stores the row's position and "type" in SessionManager and passes the row
 * to onLocationClick. On the next bind, a row shows as selected when the saved position equals its
 * own and the saved type equals this adapter's status.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tms.pandavpn.R;
import com.tms.pandavpn.helper.Constant;
import com.tms.pandavpn.helper.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationItemAdapter extends RecyclerView.Adapter<LocationItemAdapter.ViewHolder> {
    private Context context;
    private SessionManager sessionManager;
    /**
     * Holds the last tapped position; binding ignores it and reads the session instead.
     */
    private int lastSelectedPosition = -1;
    private OnLocationListener listener;
    private List<JSONObject> lines = new ArrayList<>();
    /**
     * Identifies which kind of line this adapter lists; binding compares it with the saved
     * "selected_server_type".
     */
    private String status;

    public interface OnLocationListener {
        void onLocationClick(JSONObject item, int pos);
    }

    public LocationItemAdapter(Context context, String status) {
        this.context = context;
        this.status = status;
    }

    public void setLastSelectedPosition(int lastSelectedPosition) {
        this.lastSelectedPosition = lastSelectedPosition;
    }

    public void setLines(List<JSONObject> lines) {
        // Stored without notifying the view, so a refresh call must follow. Passing null switches
        // the adapter to a single "No line available" row.
        this.lines = lines;
    }

    public void removeItems() {
        // Empties the caller's own list object, then redraws with zero rows.
        lines.clear();
        notifyDataSetChanged();
    }

    public void setListener(OnLocationListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_location, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The click handlers read this field, so they depend on at least one bind having run
        // before a tap.
        sessionManager = new SessionManager(context);

        if (lines != null){
            JSONObject line = lines.get(position);

            try {
                // Under the zh device language the row shows "area_name"; under any other it shows
                // "area_code". If a key is missing, the JSONException leaves the flag and the
                // drawable unset for this row.
                if (Constant.DEVICE_LANGUAGE.equals("zh")){
                    holder.title_country_line.setText(line.getString("area_name"));
                } else {
                    holder.title_country_line.setText(line.getString("area_code"));
                }
                String imgFlag = line.getString("flag");
                Picasso.get().load(imgFlag).into(holder.icon_country);
                // For example, saved position 0 with saved type equal to status marks row 0 as
                // selected. A selection saved from an adapter with a different status leaves every
                // row deselected, even at the same position.
                if (sessionManager.getInt("selected_server_pos") == position
                    && sessionManager.getString("selected_server_type").equals(status)) {
                    holder.radioButton.setBackground(context.getResources().getDrawable(R.drawable.ic_server_select));
                } else {
                    holder.radioButton.setBackground(context.getResources().getDrawable(R.drawable.ic_server_deselect));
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
        // Returns 1 when lines is null so that the placeholder row is drawn; otherwise it returns
        // the real row count, which may be 0.
        return lines != null ? lines.size() : 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title_country_line)
        TextView title_country_line;
        @BindView(R.id.icon_country)
        CircleImageView icon_country;
        @BindView(R.id.radioButton)
        RadioButton radioButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Evaluated once per holder, so holders created before setListener or with a null list
            // stay unclickable.
            if (listener != null && lines != null) {
                final View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // No position while the list is changing: the tap is dropped.
                            if (ViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                            lastSelectedPosition = ViewHolder.this.getAdapterPosition();

                            sessionManager.save("selected_server_pos", lastSelectedPosition);
                            // The saved "type" is what binding compares with status to decide
                            // which adapter shows the selection.
                            sessionManager.save("selected_server_type", lines.get(lastSelectedPosition).getString("type"));
                            listener.onLocationClick(lines.get(lastSelectedPosition), ViewHolder.this.getAdapterPosition());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };

                radioButton.setOnClickListener(onClickListener);
                // The button and the whole row share the same handler.
                itemView.setOnClickListener(onClickListener);
            }
        }
    }
}
