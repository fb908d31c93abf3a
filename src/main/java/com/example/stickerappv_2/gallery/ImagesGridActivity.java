/*
 * Shows the images of one media folder in a three-column grid and hosts a banner ad. onCreate
 * reads the folder index from the intent and builds the grid and its adapter. It then starts an
 * AsyncTask that queries MediaStore off the main thread for that folder's images, newest first,
 * and hands the list to the adapter on the main thread. The activity registers itself in the
 * Constants singleton and as the StickerAdsManager listener. Back calls showAd and finishes,
 * except while an interstitial is showing, when onInterstitialClose finishes instead.
 */
package com.example.stickerappv_2.gallery;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.stickerappv_2.R;
import com.example.stickerappv_2.ads.StickerAdsManager;
import com.example.stickerappv_2.helper.Constants;
import com.example.stickerappv_2.helper.GlideApp;
import com.example.stickerappv_2.helper.ThemeData;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ImagesGridActivity extends AppCompatActivity implements StickerAdsManager.AdManagerListener {

    Intent mIntent;
    RecyclerView mRecyclerView;
    private GridLayoutManager gridLayoutManager;
    List<PhotosModel> galleryImages;
    GalleryGridAdapter galleryGridAdapter;
    /**
     * Index into GalleryActivity.galleryImages of the chosen folder, taken from the POS extra. It
     * is static, so every instance shares it, and the background query in getFilePaths reads it.
     */
    static int position;
    /**
     * orderImage comes from the Side extra. gotImages turns true only after getFilePaths returns
     * without throwing.
     */
    boolean orderImage, gotImages = false;
    ImagesGridActivity imagesGridActivity;
    RelativeLayout BannerHolder;
    ImageView backBtn;
    /**
     * Set when an interstitial starts showing. While it is true, onBackPressed does nothing and
     * onInterstitialClose does the finishing.
     */
    boolean adShow=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If inflating the layout fails, even by running out of memory, an error toast is shown
        // and the activity finishes before any view is looked up.
        try {
            setContentView(R.layout.activity_images_grid);

        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mIntent = getIntent();

        // Lets other code reach this screen through the singleton; onDestroy sets it back to null.
        Constants.getInstance().imagesGridActivity=ImagesGridActivity.this;

        initLayout();
        initListener();

        // initLayout has to run first, because the task's onPostExecute uses galleryGridAdapter
        // and getFilePaths needs imagesGridActivity and position set.
        new GetGalleryImages().execute();
        new StickerAdsManager(ImagesGridActivity.this, false);

        if (StickerAdsManager.getInstance() != null) {
            StickerAdsManager.getInstance().setAdManagerListener(this);
        }

        initBannerAM();


        setThemeData();
    }


    private void setThemeData() {
        ThemeData themeData = new ThemeData(this);
        themeData.setBg(findViewById(R.id.app_bg));
        // Theme number 0 picks btn_back_0, and any other number picks btn_back_1.
        loadImage(themeData.getThemeNumber() == 0 ? R.drawable.btn_back_0 : R.drawable.btn_back_1,backBtn);
    }

    private void loadImage(final int id, ImageView imageView) {
        try {
            // A new Object as signature gives each load a cache key that no earlier load shares,
            // so Glide does not serve the drawable from its cache.
            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp.with(this)
                    .load(id)
                    .signature(objectKey)
                    .into(imageView);
        } catch (Exception | OutOfMemoryError ignored) {

        }
    }

    private void initBannerAM() {

        if (BannerHolder != null) {
            if (StickerAdsManager.getInstance() != null) {
                BannerHolder.addView(StickerAdsManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (StickerAdsManager.getInstance() != null) {
                    BannerHolder.addView(StickerAdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        StickerAdsManager.inApp = true;
        restartAd();
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }


    /**
     * Called from onResume, so each time the activity returns it is set again as the manager's
     * listener.
     */
    private void restartAd() {

        if (StickerAdsManager.getInstance() != null) {
            StickerAdsManager.getInstance().setAdManagerListener(this);
        }

        // This runs on every resume. It clears the holder, looking it up first if needed, and
        // adds one banner.
        if (StickerAdsManager.getInstance() != null && BannerHolder != null) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(StickerAdsManager.getInstance().getBanner(this));
        } else {
            BannerHolder = findViewById(R.id.BannerHolder);

            if (StickerAdsManager.getInstance() != null && BannerHolder != null) {

                BannerHolder.removeAllViews();
                BannerHolder.addView(StickerAdsManager.getInstance().getBanner(this));
            }
        }

    }

    @Override
    public void onBackPressed() {

        // With no interstitial on screen, showAd is called for the Ad placement and the activity
        // finishes at once. While one is showing, back is ignored.
        if(!adShow) {
            if (StickerAdsManager.getInstance() != null) {
                StickerAdsManager.getInstance().showAd(getString(R.string.Ad));
            }
            finish();
        }

    }

    private void initListener() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen button goes through the same back logic, ads included.
                onBackPressed();
            }
        });
    }


    private void initLayout() {

        backBtn=findViewById(R.id.backBtn);

        imagesGridActivity = this;

        Intent intent = getIntent();
        // Missing extras fall back to folder 0 and Side true.
        position = intent.getIntExtra("POS", 0);
        orderImage = intent.getBooleanExtra("Side", true);

        mRecyclerView = findViewById(R.id.recycler_view);
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);


        // The adapter is built with the application context. The check keeps an existing adapter
        // if initLayout runs again.
        if (galleryGridAdapter == null) {
            galleryGridAdapter = new GalleryGridAdapter(getApplicationContext());
            mRecyclerView.setAdapter(galleryGridAdapter);
        }

    }


    @Override
    public void onDestroy() {
        try {
            // Glide's memory cache is cleared first, and any failure is ignored so the rest of the
            // teardown still runs.
            GlideApp.get(ImagesGridActivity.this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {

        }
        super.onDestroy();
        Constants.getInstance().imagesGridActivity = null;
        System.gc();
        Runtime.getRuntime().gc();
        // The banner sits as the holder's first child, and that AdView is destroyed when the
        // screen goes away.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            AdView mAdView = (AdView) BannerHolder.getChildAt(0);
            if (mAdView != null) {
                mAdView.destroy();
            }
        }
    }




    @Override
    protected void onPause() {
        super.onPause();

        // inApp is false while paused and set true again in onResume.
        StickerAdsManager.inApp = false;
    }


    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {
    }

    @Override
    public void onBannerLoaded() {
        // A loaded banner makes the holder visible. onBannerFailedToLoad hides it with GONE, so it
        // takes no space.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.VISIBLE);

    }

    @Override
    public void onInterstitialLoaded(String placementId) {

    }

    @Override
    public void onInterstitialShow(String placementId) {
        adShow=true;
    }

    @Override
    public void onInterstitialClose(String placementId) {
        // Closing the interstitial ends the screen that onBackPressed left open while adShow was
        // true.
        finish();

    }



    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {
        // A clicked banner is destroyed and swapped for a fresh one from the manager. If the
        // holder is empty, nothing changes.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {

            AdView mAdView = (AdView) BannerHolder.getChildAt(0);
            if (mAdView != null) {
                mAdView.destroy();
                BannerHolder.removeAllViews();

                if (StickerAdsManager.getInstance() != null) {
                    BannerHolder.addView(StickerAdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);


    }

    @Override
    public void onRewardedVideoEnds(String placementId, boolean isCompleted) {

    }



    /**
     * doInBackground fills galleryImages off the main thread. onPostExecute runs on the main
     * thread and hands the result to the adapter.
     */
    private class GetGalleryImages extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                galleryImages = getFilePaths();
                // If getFilePaths throws, gotImages stays false, galleryImages keeps its
                // previous value, which is null on the first run, and an error is shown.
                gotImages = true;
            } catch (Exception ignored) {
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!gotImages)
                Toast.makeText(ImagesGridActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            // The adapter gets galleryImages whether or not the load succeeded.
            galleryGridAdapter.setData(galleryImages);

        }
    }

    /**
     * Returns an empty list when imagesGridActivity is unset or the query gives no cursor.
     * PhotosData converts the rows with isFolder false, so each file path appears once.
     */
    public List<PhotosModel> getFilePaths() throws Exception {

        List<PhotosModel> data = new ArrayList<>();
        Cursor cursor = null;

        if (imagesGridActivity != null) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // PhotosData reads columns by the names in GalleryActivity.projections, so those names
            // must be among these columns. getColumnIndex gives -1 for any name that is not.
            String[] columns = {"_id", "_data", "bucket_display_name", "bucket_id", "_display_name"};
            if (uri != null) {
                // images of the bucket selected in the gallery, newest first
                cursor = imagesGridActivity.getContentResolver().query(uri, columns, GalleryActivity.projections[3] + " = ?", new String[]{String.valueOf(GalleryActivity.galleryImages.get(position).getBucketId())}, "datetaken DESC");
            }
            if (cursor != null) {
                data = PhotosData.getData(false, cursor);
                cursor.close();
            }

        }

        return data;
    }

}
