/*
 * Builds the profile screen as a fixed list. Position 0 is the account banner, then one row
 * follows per entry of Constant.profileItemsTitle: an entry of 0 becomes an empty spacer row, and
 * any other entry is a string resource used as the row's title. getItemViewType chooses the
 * layout, and onCreateViewHolder inflates it and caches the context and SessionManager that
 * binding reads later. Binding fills the banner from the saved user type and fills some rows from
 * the saved username, email and version. Each row reports its adapter position to the click
 * listener, so callers tell rows apart by position.
 */
package com.tms.pandavpn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.pandavpn.R;
import com.tms.pandavpn.helper.Constant;
import com.tms.pandavpn.helper.SessionManager;

public class ProfileItemAdapter extends RecyclerView.Adapter<ProfileItemAdapter.ViewHolder> {
    /**
     * Serves both as a view type and as the title-array value that marks a spacer; getItemViewType
     * compares titles with it.
     */
    final private int VIEW_ITEM_NULL = 0;
    final private int VIEW_ITEM_PROFILE = 1;
    /**
     * Used only for position 0.
     */
    final private int VIEW_BANNER_PROFILE = 2;

    private onItemClickListener listener;
    private Context context;
    private SessionManager sessionManager;

    public ProfileItemAdapter() {
    }

    public interface onItemClickListener {
        void onItemClick(int pos);
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // onBindViewHolder reads these fields. RecyclerView creates a holder before binding it, so
        // they are set by the time a bind runs.
        context = parent.getContext();
        sessionManager = new SessionManager(context);

        View view = null;

        if (viewType == VIEW_BANNER_PROFILE){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_with_banner_and_desc, parent, false);
        } else if (viewType == VIEW_ITEM_NULL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_none, parent, false);
        } else if (viewType == VIEW_ITEM_PROFILE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_account, parent, false);
        }
        return new ViewHolder(view);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rows after the banner read the title array at position - 1; for example, position 3
        // reads entry 2. The banner and spacer rows go to the else branch, and for spacers that
        // branch does nothing.
        if (position > 0 && Constant.profileItemsTitle[position - 1] != VIEW_ITEM_NULL) {
            if (holder.img_icon != null) {
                // Icons are tied to fixed positions, not to titles, so reordering
                // Constant.profileItemsTitle also requires changing these numbers. A row whose
                // position is not listed keeps whatever background its recycled holder already
                // had.
                if (position == 3) {
                    holder.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_bind_email));
                } else if (position == 4) {
                    holder.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_change_password));
                } else if (position == 5) {
                    holder.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_find_password));
                } else if (position == 7) {
                    holder.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_purchase_history));
                } else if (position == 9) {
                    holder.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_version));
                } else if (position == 11) {
                    holder.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_question));
                } else if (position == 13) {
                    holder.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_redeem_code));
                }
            }

            // The switch uses the title's resource id; each case sets the trailing arrow and the
            // secondary text for that kind of row.
            switch (Constant.profileItemsTitle[position - 1]) {
                case R.string.text_username:
                    if (holder.arrow != null && holder.secondary != null){
                        holder.arrow.setVisibility(View.INVISIBLE);
                        holder.secondary.setVisibility(View.VISIBLE);
                        holder.arrow.setVisibility(View.INVISIBLE);
                        // With no session the row keeps the visible secondary view and its old
                        // text. With a session, a missing username hides the secondary text.
                        if (sessionManager != null) {
                            String username = sessionManager.getString("user_name");
                            if (username != null) {
                                holder.secondary.setVisibility(View.VISIBLE);
                                holder.secondary.setText(username);
                            } else {
                                holder.secondary.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    break;
                case R.string.title_bind_email:
                    if (holder.arrow != null && holder.secondary != null){
                        holder.arrow.setVisibility(View.INVISIBLE);
                        holder.secondary.setVisibility(View.VISIBLE);
                        // Unlike the username case, this reads sessionManager and the saved email
                        // without null checks.
                        String email = sessionManager.getString("email");

                        // The email counts as unbound when it is either the literal text "null" or
                        // empty; both cases show the unbound message instead of an address.
                        if (email.equals("null") || email.isEmpty()){
                            holder.secondary.setVisibility(View.VISIBLE);
                            holder.secondary.setText(R.string.info_unbinded);
                        } else {
                            // A bound email removes the arrow from the layout entirely (GONE),
                            // while the unbound case keeps its space (INVISIBLE).
                            holder.arrow.setVisibility(View.GONE);
                            holder.secondary.setVisibility(View.VISIBLE);
                            holder.secondary.setText(sessionManager.getString("email"));
                        }
                    }
                    break;
                case R.string.text_version:
                    if (holder.arrow != null && holder.secondary != null){
                        holder.arrow.setVisibility(View.INVISIBLE);
                        holder.secondary.setVisibility(View.VISIBLE);
                        String version = sessionManager.getString("version");
                        // With no saved version the row shows the fixed text "0.0.1".
                        if (version != null) {
                            holder.secondary.setText(version);
                        } else {
                            holder.secondary.setText("0.0.1");
                        }
                    }
                    break;
                default:
                    // A recycled holder may come from one of the rows above.
                    if (holder.arrow != null && holder.secondary != null){
                        holder.arrow.setVisibility(View.VISIBLE);
                        holder.secondary.setVisibility(View.GONE);
                    }
                    break;
            }

            // Runs for every non-spacer row after the banner; title is null only in layouts that
            // lack it, and the account layout supplies it.
            holder.title.setText(Constant.profileItemsTitle[position - 1]);
        } else {
            // Spacer rows also reach this else branch but fail the position check, so nothing is
            // bound for them.
            if (position == 0) {
                try {
                    // A missing user type and the value "free" both show the free badge and the
                    // buy button. Any other value, including an unexpected one, shows the VIP
                    // badge and hides the button.
                    if (sessionManager.getString("user_type") != null) {
                        if (sessionManager.getString("user_type").equals("free")) {
                            holder.account_icon.setImageResource(R.drawable.ic_crown_free_user);
                            holder.account_title.setText(context.getString(R.string.info_free_user));
                            holder.tv_buy_vip.setVisibility(View.VISIBLE);
                        } else {
                            holder.account_icon.setImageResource(R.drawable.ic_crown_vip_user);
                            holder.account_title.setText(context.getString(R.string.info_vip_user));
                            holder.tv_buy_vip.setVisibility(View.GONE);
                        }
                    } else {
                        holder.account_icon.setImageResource(R.drawable.ic_crown_free_user);
                        holder.account_title.setText(context.getString(R.string.info_free_user));
                        holder.tv_buy_vip.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Position 0 is the account banner; a zero title entry marks an empty spacer row.
    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return VIEW_BANNER_PROFILE;
        } else {
            // For example, if entry 4 of the title array is 0, position 5 gets the spacer layout
            // and no click-relevant content.
            if (Constant.profileItemsTitle[position-1] == VIEW_ITEM_NULL) {
                return VIEW_ITEM_NULL;
            } else {
                return VIEW_ITEM_PROFILE;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner; for example, a title array of 13 entries gives 14 rows,
        // numbered 0 through 13.
        return Constant.profileItemsTitle.length + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        @Nullable
        @BindView(R.id.img_icon)
        ImageView img_icon;
        @Nullable
        @BindView(R.id.title)
        TextView title;
        @Nullable
        @BindView(R.id.secondary)
        TextView secondary;
        @Nullable
        @BindView(R.id.account_title)
        TextView account_title;
        @Nullable
        @BindView(R.id.arrow)
        ImageView arrow;
        @Nullable
        @BindView(R.id.account_icon)
        ImageView account_icon;
        @Nullable
        @BindView(R.id.tv_buy_vip)
        TextView tv_buy_vip;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Every holder gets this handler, including the banner and the spacers. The position
            // it passes can be -1 while the data is changing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setListener may be called after
                    // holders already exist.
                    if (listener != null){
                        listener.onItemClick(ViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }

}
