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

public class VIPListAdapter extends RecyclerView.Adapter<VIPListAdapter.ViewHolder> {

    /**
     * Updated on each tap, but highlighting is read from SessionManager instead of this field.
     */
    private int lastSelectedPosition = -1;
    private List<JSONObject> lines;
    private OnVIPListAdapterListener listener;
    private Context context;

    /**
     * Created anew on each bind and then used by the click handlers, so a click relies on at least
     * one bind having run first.
     */
    private SessionManager sessionManager;
    private String status;

    /**
     * status is the server type this list shows; binding compares it against the saved
     * selected_server_type.
     */
    public VIPListAdapter(Context context, String status){
        this.lines = new ArrayList<>();
        this.context = context;
        this.status = status;
    }

    public void setLastSelectedPosition(int lastSelectedPosition) {
        this.lastSelectedPosition = lastSelectedPosition;
    }

    /**
     * Does not notify the RecyclerView; passing null makes the adapter show a single placeholder
     * row.
     */
    public void setLines(List<JSONObject> lines) {
        this.lines = lines;
    }

    public void setListener(OnVIPListAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the current list in place, which also empties a list the caller passed to setLines,
     * and then redraws.
     */
    public void removeItems() {
        lines.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        sessionManager = new SessionManager(context);
        if (lines != null) {
            JSONObject object = lines.get(position);
            try {

                // Chinese-language devices see area_name; all others see area_code.
                if (Constant.DEVICE_LANGUAGE.equals("zh")) {
                    holder.title_country_line.setText(object.getString("area_name"));
                } else {
                    holder.title_country_line.setText(object.getString("area_code"));
                }

                String url = object.getString("flag");
                // Picasso loads the flag URL asynchronously into the circular image view.
                Picasso.get().load(url).into(holder.icon_country);

                // Both checks are needed, because position alone would also highlight the same
                // index in a list of another type. For example, with stored position 2 and a
                // stored type that differs from status, row 2 stays gray. Nothing here redraws
                // other rows, so a highlight changes only when a row is next bound.
                if (sessionManager.getInt("selected_server_pos") == position && sessionManager.getString("selected_server_type").equals(status)){
                    holder.radioButton.setBackground(context.getResources().getDrawable(R.drawable.ic_play_hijau));
                }else{
                    holder.radioButton.setBackground(context.getResources().getDrawable(R.drawable.ic_play_gray));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Placeholder for the single row that getItemCount reports when lines is null.
            holder.icon_country.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher));
            holder.title_country_line.setText("No line available");
        }
    }

    @Override
    public int getItemCount() {
        // A null list still yields one row so the placeholder can display; an empty list yields
        // none.
        return lines != null ? lines.size() : 1;
    }

    public interface OnVIPListAdapterListener{
        void onVIPClickListener(JSONObject line, int position);
    }
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView title_country_line;
        private RadioButton radioButton;
        private CircleImageView icon_country;



        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            icon_country = itemView.findViewById(R.id.icon_country);
            title_country_line = itemView.findViewById(R.id.title_country_line);

            radioButton = itemView.findViewById(R.id.radioButton);

            // Checked once per holder; holders created before setListener, or while lines is null,
            // never get a click handler.
            if (listener != null && lines != null) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The position is read at click time and saved under
                            // selected_server_pos. The row's own type is saved next to it, so
                            // binding can match it against status.
                            lastSelectedPosition = getAdapterPosition();
                            sessionManager.save("selected_server_pos", lastSelectedPosition);
                            sessionManager.save("selected_server_type", lines.get(lastSelectedPosition).getString("type"));
                            listener.onVIPClickListener(lines.get(lastSelectedPosition), getAdapterPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                radioButton.setOnClickListener(onClickListener);
                itemView.setOnClickListener(onClickListener);
            }
        }
    }
}
