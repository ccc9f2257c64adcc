package com.tms.pandavpn.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.pandavpn.R;

public class ProtocolItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder.
     */
    private final int PROTOCOL_TITLE = 1;
    private final int PROTOCOL_LIST = 2;
    private final int itemCount = 25;
    private onItemProtocolClick listener;

    /**
     * Must be called before the adapter is attached, because both holder constructors test for a
     * listener only at creation time.
     */
    public void setListener(onItemProtocolClick listener) {
        this.listener = listener;
    }


    /**
     * Initialize ViewHolder Here
     * */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the list code, including the title code, gets the district header
        // layout.
        if(viewType == PROTOCOL_LIST){
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_protocol, parent, false);

            return new ProtocolItemViewHolder(item);
        }else{
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_protocol_district, parent, false);
            return new ProtocolSectionViewHolder(item);
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        if ((viewHolder instanceof ProtocolItemViewHolder)) {

        }else if( (viewHolder instanceof ProtocolSectionViewHolder) ) {

        }else{
            throw new NullPointerException("View holder is null");
        }

    }


    /**
     * Filter view holder based on list position
     * */
    @Override
    public int getItemViewType(int position) {
        // Every sixth position starting at zero is a header: positions 0, 6 and 12 get the title
        // type, while 1 to 5 and 7 to 11 get the list type. The list therefore shows one header
        // followed by five rows.
        return (position % 6 == 0) ? PROTOCOL_TITLE : PROTOCOL_LIST;
    }

    @Override
    public int getItemCount() {
        // With 50 positions, headers fall at 0, 6, ... 48, which gives nine headers and 41 rows.
        return 50;
    }

    /**
     * Row clicks go to onAccountSelected and header radio changes go to onRadioButtonSelected,
     * each with the adapter position at the time of the event.
     */
    public interface onItemProtocolClick{
        void onRadioButtonSelected(int position);
        void onAccountSelected(int position);
    }

    public class ProtocolItemViewHolder extends RecyclerView.ViewHolder{
        @Nullable
        @BindView(R.id.title_country)
        TextView title_country;
        @Nullable
        @BindView(R.id.rating_status)
        RatingBar rating_status;

        public ProtocolItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The whole row view is the click target; if no listener exists at construction, the
            // row stays unclickable.
            if (listener != null){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it follows later moves;
                        // RecyclerView returns NO_POSITION for a row that is being removed.
                        listener.onAccountSelected(getAdapterPosition());
                    }
                });
            }
        }
    }

    public class ProtocolSectionViewHolder extends RecyclerView.ViewHolder{

        @Nullable
        @BindView(R.id.title_district)
        TextView title_district;
        @Nullable
        @BindView(R.id.radioButton)
        RadioButton radioButton;

        public ProtocolSectionViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            if (listener != null){
                // Fires on both checking and unchecking, since isChecked is not passed on.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        listener.onRadioButtonSelected(getAdapterPosition());
                    }
                });
            }
        }
    }
}
