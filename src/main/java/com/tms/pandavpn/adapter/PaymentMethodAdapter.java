/*
 * Turns an array of image URLs into fixed-height image rows loaded with Picasso, and reports taps
 * to the listener by adapter position. setImages swaps the array and redraws all rows.
 */
package com.tms.pandavpn.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * One row per payment method, showing the method's image.
 */
public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder> {

    private Context context;
    /**
     * Starting with an empty array means getItemCount is 0 before setImages runs, not a null
     * dereference.
     */
    private String[] images = new String[0];
    private OnPaymentItemListener listener;

    public PaymentMethodAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given array is stored by reference and every row is redrawn. A null array would fail in
     * getItemCount.
     */
    public void setImages(String[] images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setListener(OnPaymentItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // 72 dp are converted to pixels. At density 2.0 that is 144 px, and the int cast drops any
        // fraction.
        int height = (int) (72 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Picasso loads into the recycled ImageView, replacing any earlier request on that view.
        Picasso.get().load(images[position]).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the data is
                    // changing, and the listener receives that value unchanged.
                    if (listener != null) listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    public interface OnPaymentItemListener {
        void onItemClick(int position);
    }
}
