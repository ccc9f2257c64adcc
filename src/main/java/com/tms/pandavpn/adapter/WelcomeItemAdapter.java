package com.tms.pandavpn.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tms.pandavpn.R;
import com.tms.pandavpn.helper.Constant;

public class WelcomeItemAdapter extends PagerAdapter {
    @BindView(R.id.image_slide) ImageView image_slide;
    @BindView(R.id.tv_title_slide) TextView tv_title_slide;
    @BindView(R.id.tv_desc_slide) TextView tv_desc_slide;
    @BindView(R.id.btn_next) Button btnNext;

    private Context context;
    private onButtonClickListener listener;

    public WelcomeItemAdapter(Context context) {
        this.context = context;
    }

    public void setListener(onButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The slide count comes from the image array, so slide_title and slide_descriptions must
        // hold at least as many entries or instantiateItem throws an index error.
        return Constant.slide_images.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.layout_item_welcome, container, false);

        // Binding the adapter itself overwrites the four view fields and wires this page's
        // btn_next to onButtonNextClicked.
        ButterKnife.bind(this, view);

        image_slide.setImageResource(Constant.slide_images[position]);

        tv_title_slide.setText(Constant.slide_title[position]);
        tv_desc_slide.setText(Constant.slide_descriptions[position]);

        // With three slides, only position 2 shows the button; the other pages keep the layout's
        // default visibility.
        if (position == Constant.slide_images.length - 1) {
            btnNext.setVisibility(View.VISIBLE);
        }

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the inflated view itself as the page key, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast assumes the page layout's root is a ConstraintLayout; any other root type
        // throws ClassCastException.
        container.removeView((ConstraintLayout) object);
    }

    @OnClick(R.id.btn_next)
    void onButtonNextClicked (){
        // Without a listener, the click is ignored.
        if (listener != null) listener.onButtonClick();
    }

    public interface onButtonClickListener{
        void onButtonClick();
    }
}
