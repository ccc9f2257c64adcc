/*
 * Collects a star rating. The first change on the rating bar saves it, thanks the user and closes
 * the screen, while the back icon closes the screen without saving.
 */
package com.tms.pandavpn.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tms.pandavpn.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RateActivity extends AppCompatActivity {

    private ImageView imgBack;
    private MaterialRatingBar ratingBar;

    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);

        ratingBar = findViewById(R.id.ratingBar);
        imgBack = findViewById(R.id.img_ic_back);

        pref = getApplicationContext().getSharedPreferences("RatingApp", Context.MODE_PRIVATE);
        editor = pref.edit();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ratingBar.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {

                // The rating is saved as text, so 3.5 stars becomes "3.5"; Rate2Activity reads it
                // back with Float.parseFloat.
                editor.putString("ratingValue", String.valueOf(rating));
                // apply writes in the background, so the finish call below does not wait for the
                // disk write.
                editor.apply();

                Toast.makeText(RateActivity.this, "Thank you for the assessment", Toast.LENGTH_SHORT).show();

                finish();
            }
        });

    }
}
