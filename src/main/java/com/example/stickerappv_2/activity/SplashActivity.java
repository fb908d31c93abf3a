/*
 * Shows the logo in the saved theme for a fixed time, then opens GalleryActivity and finishes. The
 * hand-off is posted on a Handler with the splash_screen_duration delay, and onDestroy removes it
 * so that a destroyed splash does not start the gallery.
 */
package com.example.stickerappv_2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.signature.ObjectKey;
import com.example.stickerappv_2.R;
import com.example.stickerappv_2.gallery.GalleryActivity;
import com.example.stickerappv_2.helper.GlideApp;
import com.example.stickerappv_2.helper.ThemeData;

public class SplashActivity extends AppCompatActivity {

    /**
     * Bound to the main thread's looper, since the activity is constructed there, so the posted
     * hand-off runs on that thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.startActivity(new Intent(SplashActivity.this,GalleryActivity.class));
                SplashActivity.this.finish();
            }
        }, this.getResources().getInteger(R.integer.splash_screen_duration));
        setThemeData();
    }

    private void setThemeData() {
        ThemeData themeData = new ThemeData(this);
        themeData.setBg(findViewById(R.id.app_bg));

        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.logo_0 : R.drawable.logo_1, findViewById(R.id.logoImage));

    }

    private void loadImage(int source, ImageView imageView) {
        try {
            // A fresh signature keeps Glide from reusing a cached logo from the other theme;
            // failures leave the view empty.
            ObjectKey key = new ObjectKey(new Object());
            GlideApp.with(this).load(source).signature(key).into(imageView);
        } catch (Exception | java.lang.OutOfMemoryError ignored) {

        }
    }

    /**
     * A recreated splash schedules its own hand-off, so the one of this instance is dropped.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Back presses are ignored, so the splash can only be left through the timed hand-off.
     */
    @Override
    public void onBackPressed() {

    }
}
