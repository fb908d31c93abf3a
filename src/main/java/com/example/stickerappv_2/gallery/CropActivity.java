/*
 * Lets the user crop an image passed in as the "imageUri" string extra. The user can rotate it and
 * pick a free, fixed-ratio or oval frame from a horizontal list. The result is saved as a PNG in
 * the app's external pictures folder, and its path and a layout ratio string go into shared
 * preferences before the sticker editor opens. The crop button starts an async crop. Its
 * completion listener masks oval crops, saves the file, stores the preferences, sets cropDone and
 * calls onBackPressed. That call asks the ad manager for an interstitial and then reaches
 * openEditorIfCropDone, either at once or from onInterstitialClose, where cropDone chooses between
 * opening the editor and finishing.
 */
package com.example.stickerappv_2.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.stickerappv_2.ApplicationClass;
import com.example.stickerappv_2.R;
import com.example.stickerappv_2.activity.StickerEditorActivity;
import com.example.stickerappv_2.adapter.AspectRatioAdapter;
import com.example.stickerappv_2.ads.StickerAdsManager;
import com.example.stickerappv_2.helper.GlideApp;
import com.example.stickerappv_2.helper.ThemeData;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts as the click listener for all four toolbar buttons and as the ad manager's listener, so
 * interstitial callbacks can drive navigation after a crop or a back press.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener, StickerAdsManager.AdManagerListener {

    // Views
    Intent cropIntent;
    ImageView backBtn, rotRightBtn, rotLeftBtn, cropBtn;
    CropImageView cropImageView;
    AspectRatioAdapter aspectRatioAdapter ;
    // User SP
    SharedPreferences spCropImage;

    // Other data
    int width, height;
    /**
     * Set by saveToInternalStorage and read by chooseUserPhoto, so the file must be written before
     * the preferences are built.
     */
    File imagePath;
    /**
     * cropDone becomes true only after a successful crop and is cleared when the editor is
     * started. cropStarted is true while an async crop is running and blocks further crop
     * requests.
     */
    boolean cropDone, cropStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout throws or runs out of memory, the user sees an error and the
        // screen closes; the return keeps the code below from looking up views that do not exist.
        try {
            setContentView(R.layout.activity_crop);
        }catch (Exception | OutOfMemoryError e){
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Init the ad manager
        new StickerAdsManager(CropActivity.this , false);

        // Registers this activity for ad callbacks; onResume registers it again after the user
        // returns from another screen.
        if (StickerAdsManager.getInstance() != null) {
            StickerAdsManager.getInstance().setAdManagerListener(this);
        }


        // All the views
        cropIntent = getIntent();
        cropDone = false;
        backBtn = findViewById(R.id.backBtn);
        rotLeftBtn = findViewById(R.id.leftHolder);
        rotRightBtn = findViewById(R.id.rightHolder);
        cropBtn = findViewById(R.id.cropHolder);
        cropImageView = findViewById(R.id.crop_image_view);
        // set on Click
        backBtn.setOnClickListener(this);
        rotLeftBtn.setOnClickListener(this);
        rotRightBtn.setOnClickListener(this);
        cropBtn.setOnClickListener(this);
        //show rv Of Ratios
        showAspectRatioList();
        // User SP
        spCropImage = getSharedPreferences(getPackageName() + getString(R.string.CROP_SP_NAME),
                Context.MODE_PRIVATE);

        // set the image
        Uri uri = Uri.parse(getIntent().getStringExtra("imageUri"));
        cropImageView.setImageUriAsync(uri);

        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                try {
                    Bitmap bitmap;
                    // The cropper returns a rectangular bitmap even for an oval frame, so the
                    // corners are masked to transparent here.
                    if (cropImageView.getCropShape() == CropImageView.CropShape.OVAL) {
                        bitmap = getCircularBitmap(result.getBitmap());
                    } else bitmap = result.getBitmap();

                    // temp file to apply the background
                    saveToInternalStorage(bitmap);
                    // The final bitmap size is kept for chooseUserPhoto, which uses it when no
                    // fixed ratio is selected, so it must be set before that call.
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                    // user sp
                    chooseUserPhoto();


                    // This must be set before onBackPressed so that openEditorIfCropDone opens the
                    // editor instead of finishing.
                    cropDone = true;
                    onBackPressed();

                } catch (Exception | OutOfMemoryError e) {
                    Toast.makeText(CropActivity.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    finish();
                }
                // Runs after both the success and the error path, so the crop button works again.
                cropStarted = false;
            }
        });


        // set Theme
        setThemeData();
    }

    private void setThemeData() {
        ThemeData themeData = new ThemeData(this);
        themeData.setBg(findViewById(R.id.app_bg));
        // Theme number 0 selects the "_0" drawables; any other number selects the "_1" set.
        loadImage(themeData.getThemeNumber() == 0 ? R.drawable.btn_back_0 : R.drawable.btn_back_1, backBtn);
        loadImage(themeData.getThemeNumber() == 0 ? R.drawable.btn_rotate_left_0 : R.drawable.btn_rotate_left_1, rotLeftBtn);
        loadImage(themeData.getThemeNumber() == 0 ? R.drawable.btn_rotate_right_0 : R.drawable.btn_rotate_right_1, rotRightBtn);
        loadImage(themeData.getThemeNumber() == 0 ? R.drawable.btn_crop_0 : R.drawable.btn_crop_1, cropBtn);
    }

    private void loadImage(int resId,ImageView view){
        try {
            // A new Object only equals itself, so each load gets a unique Glide signature and
            // never matches an earlier cached entry.
            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp.with(this).load(resId).signature(objectKey).into(view);
        }catch (Exception | OutOfMemoryError e){
        }
    }

    /**
     * Draws an opaque circle of radius min(halfWidth, halfHeight) and then the source with SRC_IN,
     * which keeps source pixels only inside the circle. A 300x200 input gives a 300x200 output
     * with a radius-100 circle centred at (150,100), so the 50-pixel side strips turn transparent.
     * A null input returns null.
     */
    private Bitmap getCircularBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        Canvas canvas = new Canvas(output);
        int halfWidth = bitmap.getWidth() / 2;
        int halfHeight = bitmap.getHeight() / 2;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawCircle(halfWidth, halfHeight, Math.min(halfWidth, halfHeight), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    private void showAspectRatioList(){
        RecyclerView rvAspects = findViewById(R.id.aspectRatiosRV);
        LinearLayoutManager horLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // The list's size does not depend on its items, so RecyclerView can skip relayout when
        // they change.
        rvAspects.setHasFixedSize(true);
        rvAspects.setLayoutManager(horLayoutManager);
        aspectRatioAdapter = new AspectRatioAdapter(this);
        rvAspects.setAdapter(aspectRatioAdapter);

    }

    /**
     * With ratio false the frame becomes a free rectangle and oval is ignored. With ratio true it
     * becomes a fixed 1:1 oval when oval is set, and otherwise a fixed widthRatio:heightRatio
     * rectangle. For example, (16, 9, false, true) gives a locked 16:9 rectangle.
     */
    public void changeAspectRatio(int widthRatio, int heightRatio,boolean oval,boolean ratio) {
        if ( !ratio) {
            cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
            // The 1:1 value is stored while the ratio is unlocked; chooseUserPhoto reads the
            // aspect ratio only when it is fixed.
            cropImageView.setAspectRatio(1, 1);
            cropImageView.setFixedAspectRatio(ratio);
            return;
        }
        cropImageView.setFixedAspectRatio(ratio);
        if (oval) {
            cropImageView.setCropShape(CropImageView.CropShape.OVAL);
            cropImageView.setAspectRatio(1, 1);
        } else {
            cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
            cropImageView.setAspectRatio(widthRatio, heightRatio);
        }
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

    private void saveToInternalStorage(Bitmap bitmapImage) {
        FileOutputStream fos = null;
        try {
            // The file name is the same for every crop, so each new crop overwrites the previous
            // temporary image.
            imagePath = createImageFile(getPackageName() + getString(R.string.temp_name_BG));

        } catch (IOException e1) {
            e1.printStackTrace();
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
            finish();
        }

        try {
            // PNG keeps the transparent corners of an oval crop; PNG is lossless, so the quality
            // value of 100 has no effect.
            fos = new FileOutputStream(imagePath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The rotation buttons turn the image by 90 degrees in either direction; the crop frame
        // settings stay as they are.
        switch (v.getId()) {
            case R.id.leftHolder:
                cropImageView.rotateImage(-90);
                break;
            case R.id.rightHolder:
                cropImageView.rotateImage(90);
                break;
            case R.id.cropHolder:
                // Ignores further taps while an async crop is in progress, so only one completion
                // callback runs per crop.
                if (!cropStarted) {
                    cropStarted = true;
                    // crop and save
                    cropImageView.getCroppedImageAsync();
                }
                break;
            // cropDone is still false here, so once any ad step is handled the activity finishes
            // instead of opening the editor.
            case R.id.backBtn:
                onBackPressed();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Tell the ad manager the app is in the foreground
        StickerAdsManager.inApp = true;

        if (StickerAdsManager.getInstance() != null) {
            StickerAdsManager.getInstance().setAdManagerListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tell the ad manager the app left the foreground
        StickerAdsManager.inApp = false;
    }

    @Override
    public void onBackPressed() {
        // When an interstitial is shown, the next step is deferred to onInterstitialClose, which
        // calls openEditorIfCropDone.
        if (StickerAdsManager.getInstance() != null && !StickerAdsManager.getInstance().showAd(this.getString(R.string.Ad)))
            openEditorIfCropDone();
    }

    private void openEditorIfCropDone() {
        if (cropDone) {
            // Cleared before starting the editor, so returning here and pressing back finishes the
            // screen instead of reopening the editor.
            cropDone = false;
                startActivity(new Intent(CropActivity.this, StickerEditorActivity.class));
        } else finish();

    }

    @Override
    public void onInterstitialClose(String tag) {

        openEditorIfCropDone();
    }

    /**
     * Stores the saved image path and a ratio string such as "H, 4:5" or "W, 9:16". The prefix is
     * "H" when the frame is at least as wide as it is tall, and "W" when it is taller, unless
     * calculateAspect finds that the taller frame would still be too wide at 88% of the screen
     * height.
     */
    public void chooseUserPhoto() {
        SharedPreferences.Editor editor = spCropImage.edit();
        editor.putString(getString(R.string.bgPathKey), imagePath.getAbsolutePath());

        String ratio;
        if (cropImageView.isFixAspectRatio()) {
            if (cropImageView.getAspectRatio().first >= cropImageView.getAspectRatio().second) {
                ratio = "H, ";
            } else ratio = "W, ";
            // On a 1080x1920 screen, 0.88 of the height is 1689.6. A 9:16 frame gives 0.5625 *
            // 1689.6 = 950.4, which is not over 1080, so it stays "W, 9:16". A 4:5 frame gives 0.8
            // * 1689.6 = 1351.7, which is over 1080, so it becomes "H, 4:5".
            if (((cropImageView.getAspectRatio().first < cropImageView.getAspectRatio().second)
                    && calculateAspect(cropImageView.getAspectRatio().first, cropImageView.getAspectRatio().second)))
                ratio = "H, ";
            ratio += cropImageView.getAspectRatio().first + ":" + cropImageView.getAspectRatio().second;

        } else {

            // A free crop uses the bitmap's pixel size, so an 800x600 result is stored as "H,
            // 800:600".
            if (width >= height) {
                ratio = "H, ";
            } else ratio = "W, ";

            if (((width < height) && calculateAspect(width, height)))
                ratio = "H, ";
            ratio += width + ":" + height;
        }

        editor.putString(getString(R.string.aspectKey), ratio);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    private boolean calculateAspect(int width, int height) {
        return (((float) width / height) * (ApplicationClass.HEIGHT_SCREEN * 0.88f)) > ApplicationClass.WIDTH_SCREEN;
    }

    private File createImageFile(String imageFileName) throws IOException {

        // Uses the app-specific pictures folder and creates it only when the returned directory is
        // non-null and does not exist yet.
        File storage = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storage != null && !storage.exists())
            storage.mkdirs();
        return new File(storage, imageFileName);
    }


    /**
     * These ad callbacks are required by the listener interface and do nothing here; only
     * onInterstitialClose affects this screen.
     */
    @Override
    public void onInterstitialShow(String tag) {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onRewardedVideoEnds(String tag, boolean isSuccess) {

    }

    @Override
    public void onInterstitialLoaded(String tag) {

    }


    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {

    }
}
