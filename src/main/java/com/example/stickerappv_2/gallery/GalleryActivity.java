/*
 * Shows the device's images in a vertical list, lets the user take a camera photo, and passes the
 * chosen image on to CropActivity. onCreate inflates the layout, wires the views and buttons, and
 * registers itself as the ad-manager listener. It then either starts GetGalleryBuckets, which
 * queries MediaStore in the background and hands the result to GalleryPickerAdapter, or asks for
 * storage permission; a granted permission starts the same query. The result is kept in the public
 * static galleryImages list, which is reachable without an instance. Back presses and the exit
 * interstitial coordinate through an ExitAd flag in a private preferences file: back tries to show
 * an ad, and that ad's close callback sets the flag and presses back again.
 */
package com.example.stickerappv_2.gallery;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.stickerappv_2.R;
import com.example.stickerappv_2.activity.SettingActivity;
import com.example.stickerappv_2.ads.StickerAdsManager;
import com.example.stickerappv_2.helper.Constants;
import com.example.stickerappv_2.helper.GlideApp;
import com.example.stickerappv_2.helper.ThemeData;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends AppCompatActivity implements StickerAdsManager.AdManagerListener {


    /**
     * Columns read from each MediaStore image row; getFilePaths passes this array to the query,
     * and PhotosData.getData builds PhotosModel items from the resulting cursor.
     */
    public static final String[] projections = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.DISPLAY_NAME,
    };

    /**
     * Set to this in onCreate; getFilePaths uses it for the content resolver and returns an empty
     * list while it is null.
     */
    GalleryActivity galleryActivity;

    Intent mIntent;

    /**
     * Only write-external-storage is requested, the same permission checkStoragePermission tests,
     * so the grant check in onRequestPermissionsResult expects exactly one result.
     */
    private String[] PERMISSIONS_LIST = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are ignored
     * there.
     */
    private final int STORAGE_REQUEST = 8742;

    boolean permissionsFlag;

    RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerViewGallery;
    private GalleryPickerAdapter galleryPickerAdapter;

    ConstraintLayout permissionNeededHolder;

    TextView titleTextView;

    ImageView cameraBtn;
    ImageView settingsBtn;

    RelativeLayout BannerHolder;

    /**
     * Request code matched in onActivityResult to recognise the camera capture.
     */
    private final int CAMERA_CODE = 1496;

    /**
     * Target URI for the camera's output, set in openCamera before the capture starts and read in
     * onActivityResult.
     */
    Uri photoURI;

    /**
     * Written by GetGalleryBuckets on a background thread; null until a query succeeds.
     */
    public static List<PhotosModel> galleryImages;
    /**
     * Set true once the background query succeeds; onPostExecute shows an error toast while it is
     * still false.
     */
    boolean gotImages = false;

    ThemeData themeData;
    /**
     * Theme number last applied to the views; onResume compares it with the stored one to restyle
     * after a theme change.
     */
    int themeNumber;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If inflating fails, including out of memory, the activity shows an error and finishes;
        // returning here keeps the rest of onCreate from touching views that were never inflated.
        try {
            setContentView(R.layout.activity_gallery);
        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        galleryActivity = this;

        mIntent = getIntent();

        // Published on a shared singleton; onDestroy sets it back to null.
        Constants.getInstance().galleryActivity = this;

        // Views must be found before listeners are attached and before setThemeData styles them.
        initLayouts();
        initListeners();

        // Constructed only for its side effect; afterwards the manager is reached through
        // StickerAdsManager.getInstance(), which is null-checked before each use.
        new StickerAdsManager( this, false);

        if (StickerAdsManager.getInstance() != null){
            StickerAdsManager.getInstance().setAdManagerListener(this);
            StickerAdsManager.getInstance().loadUnityAds(this);
        }

        // BannerHolder has not been assigned at this point, so the banner is attached later by
        // restartAd in onResume.
        initBannerAM();

        setResult(RESULT_OK);

        // With permission the query starts at once; otherwise it waits for the grant in
        // onRequestPermissionsResult.
        permissionsFlag = checkStoragePermission();
        if (permissionsFlag){
            titleTextView.setVisibility(View.VISIBLE);
            new GetGalleryBuckets().execute();
        }
        else{
            askForStoragePermission();
        }

        themeData = new ThemeData(this);
        // Records the theme applied now so onResume can tell whether it has changed since.
        themeNumber = themeData.getThemeNumber();
        setThemeData();
    }

    /**
     * Applies the stored theme to background, texts and separator, and picks the button icons:
     * theme 0 uses the _0 drawables, any other number the _1 drawables.
     */
    private void setThemeData() {
        themeData.setBg(findViewById(R.id.app_bg));
        themeData.setTextColor(titleTextView);
        themeData.setTextColor(findViewById(R.id.permissionNeeded));
        themeData.setTextColor(findViewById(R.id.tapToEdit));
        themeData.setSeparatorColor(findViewById(R.id.separator));

        loadImage((themeData.getThemeNumber() == 0 ? R.drawable.btn_camera_0 : R.drawable.btn_camera_1), cameraBtn);
        loadImage((themeData.getThemeNumber() == 0 ? R.drawable.btn_settings_0 : R.drawable.btn_settings_1), settingsBtn);
    }

    /**
     * A fresh ObjectKey on each call gives Glide a unique signature, so no cached copy matches and
     * the drawable is loaded again; errors and out-of-memory are ignored, leaving the view
     * unchanged.
     */
    private void loadImage(int resId, ImageView imageView){
        try {
            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp
                    .with(this)
                    .load(resId)
                    .signature(objectKey)
                    .into(imageView);
        }catch (Exception | OutOfMemoryError ignored){}
    }



    private void requestStoragePermission() {
        // The answer arrives in onRequestPermissionsResult with STORAGE_REQUEST as its code.
        ActivityCompat.requestPermissions(this, PERMISSIONS_LIST, STORAGE_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_REQUEST){
            // Granted only when exactly one result came back and it is a grant; an empty array, as
            // when the request is interrupted, takes the denial branch.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED){

                permissionNeededHolder.setVisibility(View.GONE);

                titleTextView.setVisibility(View.VISIBLE);

                // The retry listener set on an earlier denial is removed once access is granted.
                permissionNeededHolder.setOnClickListener(null);
                new GetGalleryBuckets().execute();

            }else{
                // After a denial, tapping the permission notice asks again.
                permissionNeededHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForStoragePermission();
                    }
                });
                permissionNeededHolder.setVisibility(View.VISIBLE);
                Toast.makeText(this, getString(R.string.permissions_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean checkStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void askForStoragePermission(){
        // True when the user has denied before without choosing not to be asked again; then a
        // dialog explains first and its OK button sends the request. Otherwise the request goes
        // straight to the system, which may deny at once without showing anything.
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            //Show an explanation to the user *asynchronously* -- don't block
            //this thread waiting for the user's response! After the user
            //sees the explanation, try again to request the permission.

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permissions_needed));
            builder.setMessage(getString(R.string.storage_permission_message));

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestStoragePermission();
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();



        } else {

            //No explanation needed, we can request the permission.
            requestStoragePermission();
        }
    }

    /**
     * Adds the banner only when BannerHolder is already set and the ad manager exists; if the
     * manager is missing, it looks the holder up, empties it and checks the manager again.
     */
    private void initBannerAM(){
        if (BannerHolder != null){
            if (StickerAdsManager.getInstance() != null){
                BannerHolder.addView(StickerAdsManager.getInstance().getBanner(this));
            }else{
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (StickerAdsManager.getInstance() != null){
                    BannerHolder.addView(StickerAdsManager.getInstance().getBanner(this));
                }
            }
        }
    }





    @Override
    protected void onResume() {
        super.onResume();

        // Marks the app as in the foreground for the ad manager; onPause clears the flag.
        StickerAdsManager.inApp = true;
        restartAd();

        // Restyles only when the stored theme differs from the applied one; notifying the adapter
        // rebinds the rows so they pick up the new text colour.
        if (themeNumber != themeData.getThemeNumber()) {
            themeNumber = themeData.getThemeNumber();
            setThemeData();
            galleryPickerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Keeps only the incoming uiMode and takes every other setting from the base context's
        // current configuration, so the override changes nothing but that mode.
        if(overrideConfiguration != null){
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Re-registers this activity as the ad listener on every resume. When the holder is not yet
     * known, it is looked up first. Either way it is cleared before the banner is added.
     */
    private void restartAd(){
        if (StickerAdsManager.getInstance() != null) {
            StickerAdsManager.getInstance().setAdManagerListener(this);
        }

        if (StickerAdsManager.getInstance() != null && BannerHolder != null){
            BannerHolder.removeAllViews();
            BannerHolder.addView(
                    StickerAdsManager.getInstance().getBanner(this));
        }else{
            BannerHolder = findViewById(R.id.BannerHolder);
            if (StickerAdsManager.getInstance() != null && BannerHolder != null) {
                BannerHolder.removeAllViews();
                BannerHolder.addView(
                        StickerAdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Private preference file named "<package>.Exit". Its ExitAd flag
        // is set when the exit interstitial closes and reset in onDestroy.
        SharedPreferences mPreferences = getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE);
        // Defaults to false, so a back press goes to the ad branch until the exit ad has closed.
        boolean exitAdClosed = mPreferences.getBoolean("ExitAd", false);
        if (exitAdClosed){
            finish();
        }
        else if (StickerAdsManager.getInstance() != null){
            // When the ad is shown, finishing waits for onInterstitialClose, which sets the flag
            // and calls onBackPressed again; when it is not ready, the activity finishes now. With
            // no ad manager and the flag false, neither branch finishes the activity.
            boolean ready = StickerAdsManager.getInstance().showUnityAd();

            if (!ready)
                finish();
        }
    }

    /**
     * Runs the MediaStore query off the main thread. Exceptions are swallowed, so on failure
     * galleryImages keeps its previous value (possibly null), gotImages stays false and an error
     * is shown.
     */
    private class GetGalleryBuckets extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                // getFilePaths runs the MediaStore query here on the worker thread.
                galleryImages = getFilePaths();
                gotImages = true;
            }catch (Exception ignored){}
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!gotImages)
                Toast.makeText(GalleryActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            // Runs on the main thread; galleryImages may still be null, which the adapter's
            // getItemCount treats as an empty list.
            galleryPickerAdapter.setData(galleryImages);

        }
    }

    private void initListeners() {

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons need storage permission first; without it they ask for permission
                // instead of acting.
                if (checkStoragePermission()){
                    openCamera();
                }else{
                    askForStoragePermission();
                }
            }
        });

        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkStoragePermission()){
                    startActivity(new Intent(GalleryActivity.this, SettingActivity.class));
                }else{
                    askForStoragePermission();
                }
            }
        });
    }

    private void openCamera() {
        // Checks for any camera, front or back, before building the capture intent.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)){
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File   photoFile;

            // resolveActivity is null when no app handles ACTION_IMAGE_CAPTURE, and then the tap
            // does nothing.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                photoFile = null;
                try {
                    // The file name is the current time in milliseconds, with no extension.
                    photoFile = createImageFile(String.valueOf(System.currentTimeMillis()));
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }

                if (photoFile != null) {
                    try{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoURI = FileProvider.getUriForFile(
                                    GalleryActivity.this,
                                    getString(R.string.app_id_string),
                                    photoFile);
                        } else {
                            photoURI = Uri.fromFile(photoFile);
                        }
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                        // The camera writes the full photo to photoURI, so onActivityResult reads
                        // that field rather than the returned intent.
                        startActivityForResult(takePictureIntent, CAMERA_CODE);
                    }
                    catch (ActivityNotFoundException | IllegalArgumentException e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }else{
            Toast.makeText(this, getString(R.string.cameraNoText), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Places the file in the app-specific external Pictures directory, creating the directory if
     * missing; the file itself is not created here. If getExternalFilesDir returns null, the File
     * is built from the name alone.
     */
    private File createImageFile(String name) throws IOException {
        // Create an image file name
        File storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDirectory != null && !storageDirectory.exists()){
            storageDirectory.mkdirs();
        }
        return new File(storageDirectory, name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled captures and other request codes are ignored.
        if (resultCode == RESULT_OK){
            if (requestCode == CAMERA_CODE){

                if (photoURI != null) {
                    Intent mIntent = new Intent(this, CropActivity.class);
                    // CamOrGallery false marks a camera photo; the gallery adapters send true with
                    // the picked image's URI.
                    mIntent.putExtra("CamOrGallery", false);
                    mIntent.putExtra("imageUri", photoURI.toString());
                    startActivity(mIntent);
                }else{
                    Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void initLayouts() {
        mRecyclerViewGallery = findViewById(R.id.recyclerViewGallery);

        permissionNeededHolder = findViewById(R.id.permissionNeededHolder);

        titleTextView = findViewById(R.id.titleGallery);

        // Items are laid out one per row in a vertical list.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // The adapter starts empty; GetGalleryBuckets fills it once the query finishes.
        galleryPickerAdapter = new GalleryPickerAdapter(this);

        mRecyclerViewGallery.setLayoutManager(mLayoutManager);
        mRecyclerViewGallery.setAdapter(galleryPickerAdapter);

        cameraBtn = findViewById(R.id.cameraBtn);
        settingsBtn = findViewById(R.id.settingsBtn);
    }

    @Override
    public void onDestroy() {

        try {
            // Frees Glide's memory cache; errors are ignored so the rest of the teardown still
            // runs.
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError ignored) {}

        super.onDestroy();
        Constants.getInstance().galleryActivity = null;

        System.gc();
        Runtime.getRuntime().gc();

        SharedPreferences mPreferences = getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE);
        // Resets the exit flag so that, the next time the activity runs, back goes through the ad
        // branch again.
        mPreferences.edit().putBoolean("ExitAd", false).apply();

        if (BannerHolder != null){
            if (BannerHolder.getChildCount() > 0){
                // The cast expects the holder's first child to be the AdView added from getBanner;
                // destroying it releases the ad.
                AdView mAdView = (AdView) BannerHolder.getChildAt(0);
                mAdView.destroy();
            }
        }

        if (StickerAdsManager.getInstance() != null){
            StickerAdsManager.getInstance().exitApp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StickerAdsManager.inApp = false;
    }


    @Override
    public void onInterstitialShow(String placementId) {

    }

    @Override
    public void onInterstitialClose(String placementId) {
        // Only the exit placement finishes the activity; setting the flag before calling
        // onBackPressed makes that call take the finish branch.
        if (placementId.equalsIgnoreCase(getString(R.string.ExitAd))){
            SharedPreferences mPreferences = getSharedPreferences(getPackageName() + ".Exit", MODE_PRIVATE);
            mPreferences.edit().putBoolean("ExitAd", true).apply();
            onBackPressed();
        }
    }

    @Override
    public void onInterstitialLoaded(String placementId) {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd mNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onRewardedVideoEnds(String placementId, boolean isCompleted) {

    }

    @Override
    public void onBannerClicked() {
        //reload banner
        if (BannerHolder != null){
            // A clicked banner is destroyed and replaced with a fresh one from the ad manager;
            // nothing happens while the holder is empty.
            if (BannerHolder.getChildCount() > 0){
                AdView mAdView = (AdView) BannerHolder.getChildAt(0);
                mAdView.destroy();
                BannerHolder.removeAllViews();
                if (StickerAdsManager.getInstance() != null){
                    BannerHolder.addView(StickerAdsManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // Banner visibility follows the load result: shown on load, hidden on failure.
        if (BannerHolder != null){
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        //hide banner
        if (BannerHolder != null){
            BannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Queries all external images with the projections columns, newest first by date taken, and
     * converts the cursor with PhotosData.getData(true, cursor). Returns an empty list when the
     * activity reference or the cursor is null; exceptions go to the caller.
     */
    public List<PhotosModel> getFilePaths() throws Exception{

        Cursor cursor = null;
        List<PhotosModel> list = new ArrayList<>();
        if (galleryActivity != null){
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (mImageUri != null) {
                cursor = galleryActivity.getContentResolver()
                        .query(mImageUri, projections, null, null, "datetaken DESC");
            }
            if (cursor != null) {
                list = PhotosData.getData(true, cursor);
                cursor.close();
            }
        }
        return list;

    }


}
