/*
 * Shows the rating saved by the other rating screen and offers a button that opens this app's
 * store page. The back icon and the close label both just finish the activity. startUp must run
 * after the views are looked up, because it writes the saved rating into the rating bar and sets
 * the title.
 */
package com.tms.pandavpn.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tms.pandavpn.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class Rate2Activity extends AppCompatActivity {

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    private ImageView imgBack;
    private TextView txtTitle;
    private TextView txtClose;
    private MaterialRatingBar ratingBar;
    private Button btnBegin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating2);

        imgBack = findViewById(R.id.img_ic_back);
        txtTitle = findViewById(R.id.tv_tittle);
        txtClose = findViewById(R.id.txtText5);
        ratingBar = findViewById(R.id.ratingBar);
        btnBegin = findViewById(R.id.btnBegin);
        
        startUp();

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToGooglePlay();
            }
        });
    }

    /**
     * Tries the market scheme first so the store app opens directly. If no activity can handle it,
     * the same details page is opened on the web instead. The id comes from the running package
     * name, so a build with another application id opens that id's page.
     */
    private void moveToGooglePlay() {
        String appPackageName = getPackageName();

        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="
                            + appPackageName)));
        }
    }

    private void startUp(){
        // Opens the same "RatingApp" preferences file that RateActivity writes. The rating is kept
        // there as a string under "ratingValue".
        pref = getApplicationContext().getSharedPreferences("RatingApp", Context.MODE_PRIVATE);
        editor = pref.edit();
        String ratingValue = pref.getString("ratingValue", null);
        // With no saved rating the bar starts empty. Otherwise the saved text is parsed back, so a
        // stored "4.0" shows four stars.
        if(ratingValue == null) ratingBar.setRating(0f);
        else ratingBar.setRating(Float.parseFloat(ratingValue));
        txtTitle.setText("Rate");
    }
}
