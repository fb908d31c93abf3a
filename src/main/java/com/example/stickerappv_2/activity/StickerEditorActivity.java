/*
 * Shows a photo chosen earlier as the background and lets the user place image stickers and styled
 * text stickers on it. The user can step through a fixed list of GPU filters applied to that
 * photo, then save or share a snapshot of the editing area. loadUserImage decodes the photo once
 * into originalBitmap, and every filter is rendered from that bitmap. The two sticker lists track
 * added views so their handles can be hidden before a capture and so a text sticker can be found
 * again for editing. The font and colour adapters report choices through updateFonts and
 * updateFontsColor, and makeNewTextSticker reads them when the text dialog is confirmed. onCreate
 * must find the views before wiring clicks and filters, and initFilters must run before
 * setThemeData because it assigns the filter buttons that setThemeData themes.
 */
package com.example.stickerappv_2.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.example.stickerappv_2.R;
import com.example.stickerappv_2.adapter.StickerAdapter;
import com.example.stickerappv_2.adapter.TextColorAdapter;
import com.example.stickerappv_2.adapter.TextFontAdapter;
import com.example.stickerappv_2.ads.StickerAdsManager;
import com.example.stickerappv_2.gpuimage.GPUImage;
import com.example.stickerappv_2.gpuimage.GPUImageBrightnessFilter;
import com.example.stickerappv_2.gpuimage.GPUImageBulgeDistortionFilter;
import com.example.stickerappv_2.gpuimage.GPUImageColorBalanceFilter;
import com.example.stickerappv_2.gpuimage.GPUImageColorInvertFilter;
import com.example.stickerappv_2.gpuimage.GPUImageContrastFilter;
import com.example.stickerappv_2.gpuimage.GPUImageCrosshatchFilter;
import com.example.stickerappv_2.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import com.example.stickerappv_2.gpuimage.GPUImageEmbossFilter;
import com.example.stickerappv_2.gpuimage.GPUImageExposureFilter;
import com.example.stickerappv_2.gpuimage.GPUImageFalseColorFilter;
import com.example.stickerappv_2.gpuimage.GPUImageFilter;
import com.example.stickerappv_2.gpuimage.GPUImageFilterGroup;
import com.example.stickerappv_2.gpuimage.GPUImageGaussianBlurFilter;
import com.example.stickerappv_2.gpuimage.GPUImageGrayscaleFilter;
import com.example.stickerappv_2.gpuimage.GPUImageHighlightShadowFilter;
import com.example.stickerappv_2.gpuimage.GPUImageHueFilter;
import com.example.stickerappv_2.gpuimage.GPUImageKuwaharaFilter;
import com.example.stickerappv_2.gpuimage.GPUImagePixelationFilter;
import com.example.stickerappv_2.gpuimage.GPUImagePosterizeFilter;
import com.example.stickerappv_2.gpuimage.GPUImageRGBFilter;
import com.example.stickerappv_2.gpuimage.GPUImageSaturationFilter;
import com.example.stickerappv_2.gpuimage.GPUImageSepiaFilter;
import com.example.stickerappv_2.gpuimage.GPUImageSketchFilter;
import com.example.stickerappv_2.gpuimage.GPUImageToneCurveFilter;
import com.example.stickerappv_2.gpuimage.GPUImageToonFilter;
import com.example.stickerappv_2.gpuimage.GPUImageVignetteFilter;
import com.example.stickerappv_2.helper.GlideApp;
import com.example.stickerappv_2.helper.ThemeData;
import com.example.stickerappv_2.sticker.StickerImageView;
import com.example.stickerappv_2.sticker.StickerTextView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for the toolbar buttons and the background image, and receives the
 * ad manager's callbacks; a back press may wait for an interstitial to close before finishing.
 */
public class StickerEditorActivity extends AppCompatActivity implements StickerAdsManager.AdManagerListener, View.OnClickListener {

    /**
     * Request code passed with the share chooser in ShareToAll.
     */
    public final int SHARE_CODE = 5896;

    /*-------------------------------------------
       Views
     -------------------------------------------*/
    ImageView bgImage;
    /**
     * Toolbar buttons; their drawables are chosen per theme in setThemeData.
     */
    ImageView stickersBtn, stickersTextBtn, backBtn, saveBtn, shareBtn;
    /**
     * Container for the banner ad; restartAd looks it up again if it is still null.
     */
    RelativeLayout BannerHolder;
    /**
     * Holds the background image and every added sticker view. Its drawing cache is the bitmap
     * that is saved or shared, and its aspect ratio comes from the stored crop preferences.
     */
    ConstraintLayout photoEditingHolder;
    /**
     * Image stickers added so far, in the order they were added; hideControls walks this list.
     */
    ArrayList<StickerImageView> stickerImageViewList;
    /**
     * Text stickers added so far; showTextStickerDialog searches this list to find the sticker
     * being edited by index.
     */
    ArrayList<StickerTextView> stickerTextViewList;

    /*-------------------------------------------
      Adapters
    -------------------------------------------*/

    StickerAdapter stickerAdapter;

    /*-------------------------------------------
        Dialogs
    --------------------------------------------*/
    Dialog dialogStickers, dialogText;
    /**
     * Input field of the text dialog that is currently open; it is replaced each time that dialog
     * is built, and the font and colour callbacks style it as a live preview.
     */
    EditText inputEditText;

    /*-------------------------------------------
     Vars
   --------------------------------------------*/

    ThemeData themeData;
    /**
     * Last font reported by updateFonts; it is kept across dialogs and is null until a font is
     * picked.
     */
    Typeface typeface;
    /**
     * fontPos and colorPos are reset on each new-text dialog. textStickerEditPosition is an index
     * into stickerTextViewList, or -1 when the dialog should create a new sticker.
     */
    int textColor, fontPos, colorPos, textStickerEditPosition;
    /**
     * bmpPathShare is the internal copy written by prnScr and is empty when that write failed;
     * bmpPathSave holds the path returned by saveBelow10.
     */
    String bmpPathSave, bmpPathShare;
    Bitmap bmpShare;

    /**
     * originalBitmap is the unfiltered decoded photo. Each filter is applied to it directly, so
     * switching filters never applies one filter on top of another.
     */
    Bitmap bmpSave, originalBitmap;

    /**
     * Path of the copy handed to the share intent, built in copyFile.
     */
    public String shareUrl;
    String inputStringText;

    /*-------------------------------------------
             filters
    --------------------------------------------*/

    ArrayList<GPUImageFilter> filters;

    /**
     * Filter navigation buttons, plus a toggle that switches between the chosen filter and filter
     * index 0.
     */
    ImageView nextFilterBtn, prevFilterBtn;
    ImageView originalNormalBtn;
    /**
     * filterPosition is the index into filters chosen with the arrows. tempPosition is the index
     * last shown: 0 after the toggle switched to index 0, and -1 before any navigation.
     */
    int filterPosition, tempPosition;
    /**
     * Set by the navigation and toggle listeners.
     */
    boolean flagClicked;
    /**
     * Becomes true on the first arrow press; until then the toggle button stays hidden and
     * setImageIndicator does nothing.
     */
    boolean showShortCutImage;

    /*-------------------------------------------
          onCreate
        --------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure while inflating the layout, including running out of memory, finishes the
        // activity and returns before any view lookup can fail.
        super.onCreate(savedInstanceState);
        // The whole layout is inflated here, since every lookup that follows relies on it.
        try {
            setContentView(R.layout.activity_sticker_editor);
        } catch (Exception | OutOfMemoryError e) {
            finish();
            return;
        }

        // A manager is constructed, but its instance is only used when getInstance returns one.
        new StickerAdsManager(this, false);
        if (StickerAdsManager.getInstance() != null) {
            StickerAdsManager.getInstance().setAdManagerListener(this);
        }


        // initLayout must come first because setOnClicks and loadUserImage use the views it finds.
        initLayout();
        setOnClicks();
        loadUserImage();
        initFilters();
        setThemeData();
    }

    /**
     * Sets the theme background and picks each button drawable: the _0 variant for theme 0 and the
     * _1 variant for any other theme number.
     */
    private void setThemeData() {
        themeData = new ThemeData(this);
        themeData.setBg(findViewById(R.id.app_bg));

        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.btn_sticker_0 : R.drawable.btn_sticker_1, stickersBtn);
        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.btn_text_0 : R.drawable.btn_text_1, stickersTextBtn);
        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.btn_back_0 : R.drawable.btn_back_1, backBtn);
        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.btn_save_0 : R.drawable.btn_save_1, saveBtn);
        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.btn_share_0 : R.drawable.btn_share_1, shareBtn);
        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.effect_left_0 : R.drawable.effect_left_1, prevFilterBtn);
        loadImage((themeData.getThemeNumber() == 0) ? R.drawable.effect_right_0 : R.drawable.effect_right_1, nextFilterBtn);
    }

    /**
     * A new ObjectKey wrapping a new Object gives every request a unique signature, so Glide does
     * not reuse an earlier cached result for the same resource. Any error, including running out
     * of memory, is ignored and the view keeps its current image.
     */
    private void loadImage(int drawable, ImageView imageView) {
        try {
            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp.with(this).load(drawable).signature(objectKey).into(imageView);
        } catch (Exception | OutOfMemoryError e) {
        }
    }

    /*-------------------------------------------
                Methods
    --------------------------------------------*/
    private void loadUserImage() {
        // Reads the preferences file named by the package name plus a string resource. That file
        // stores the aspect ratio and the path of the cropped photo.
        try {
            SharedPreferences pref = getSharedPreferences(getPackageName() + getString(R.string.CROP_SP_NAME), MODE_PRIVATE);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) photoEditingHolder.getLayoutParams();
            // Falls back to a square ratio, "W, 1:1", when no aspect ratio was stored.
            lp.dimensionRatio = pref.getString(getString(R.string.aspectKey), "W, 1:1");
            ObjectKey objectKey = new ObjectKey(new Object());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // With the empty default path, or any file that cannot be decoded,
            // BitmapFactory.decodeFile returns null and originalBitmap stays null. Decoding to
            // ARGB_8888 keeps full colour for the filters.
            originalBitmap = BitmapFactory.decodeFile(pref.getString(getString(R.string.bgPathKey), ""), options);
            GlideApp.with(this).load(originalBitmap).signature(objectKey).into(bgImage);

        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates both sticker lists here, so they exist before any sticker can be added.
     */
    private void initLayout() {
        BannerHolder = findViewById(R.id.BannerHolder);
        photoEditingHolder = findViewById(R.id.photoEditingHolder);
        bgImage = findViewById(R.id.bgImage);
        stickersBtn = findViewById(R.id.stickersBtn);
        stickersTextBtn = findViewById(R.id.stickersTextBtn);
        backBtn = findViewById(R.id.backBtn);
        stickerImageViewList = new ArrayList<>();
        stickerTextViewList = new ArrayList<>();
        saveBtn = findViewById(R.id.saveBtn);
        shareBtn = findViewById(R.id.shareBtn);

    }

    /**
     * Tapping the background image hides every sticker's handles; see onClick.
     */
    private void setOnClicks() {
        backBtn.setOnClickListener(this);
        bgImage.setOnClickListener(this);
        stickersBtn.setOnClickListener(this);
        stickersTextBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }

    /**
     * Keeps only the uiMode of the incoming override and copies every other field from the base
     * context's configuration. A night-mode setting still applies while other fields follow the
     * base resources. A null override is passed on unchanged.
     */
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
     * Called before each save or share so that sticker handles are not drawn into the captured
     * bitmap.
     */
    public void hideControls() {
        for (int i = 0; i < stickerImageViewList.size(); i++) {
            stickerImageViewList.get(i).shortcutsVisible(false);
        }
        for (int i = 0; i < stickerTextViewList.size(); i++) {
            stickerTextViewList.get(i).shortcutsVisible(false);
        }
    }

    /*-------------------------------------------
                Stickers
    --------------------------------------------*/
    public void addSticker(int i) {
        // Finds the drawable by name from the prefix plus the index; for example, i = 3 looks up
        // prefix + "3". A missing name gives id 0, getDrawable then throws, and the error toast is
        // shown.
        try {
            int resourceId = getResources().getIdentifier(getString(R.string.sticker_prefix) + i, "drawable", getPackageName());
            StickerImageView iv_sticker = new StickerImageView(this, true);
            iv_sticker.setImageDrawable(getResources().getDrawable(resourceId), getString(R.string.sticker_prefix) + i);
            iv_sticker.shortcutsVisible(true);
            // Centres the sticker on the background using its layout-param size. A 1000 px wide
            // background with a 200 px sticker gives x = 500 - 100 = 400.
            iv_sticker.setX(bgImage.getWidth() / 2.0f - iv_sticker.getLayoutParams().width / 2.0f);
            iv_sticker.setY(bgImage.getHeight() / 2.0f - iv_sticker.getLayoutParams().height / 2.0f);
            photoEditingHolder.addView(iv_sticker);
            stickerImageViewList.add(iv_sticker);

            // The sticker dialog is closed only after the sticker was added without error.
            if (dialogStickers != null && dialogStickers.isShowing()) {
                dialogStickers.dismiss();
            }

        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id for the buttons registered in setOnClicks and the background
        // image.
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;
            case R.id.bgImage:
                hideControls();
                break;
            case R.id.stickersBtn:
                showStickerDialog();
                break;
            case R.id.stickersTextBtn:
                // A null text view means a new text sticker, with colour and font positions reset
                // to 0.
                showTextStickerDialog(null, 0, 0);
                break;
            case R.id.saveBtn:
                // Hides the handles first so the drawing cache captures the image without them.
                hideControls();
                saveImage();
                break;
            case R.id.shareBtn:
                hideControls();
                // Sharing writes a snapshot to internal storage, copies it into an external
                // folder, and then shares that copy. The folder is app-specific DCIM on Android 10
                // and above, and public Pictures below that.
                prnScr();
                File file;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    file = getExternalFilesDir(Environment.DIRECTORY_DCIM);
                } else {
                    file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                }
                // If prnScr failed, bmpPathShare is empty, opening it throws FileNotFoundException
                // inside copyFile, and an error toast appears.
                copyFile(bmpPathShare, file.getAbsolutePath());
                break;
        }
    }

    /**
     * Android 10 and above write through MediaStore. Older versions write a file under DCIM/<app
     * name> and keep its path in bmpPathSave.
     */
    private void saveImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveAndroid10();
        } else {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            bmpPathSave = saveBelow10(file.getAbsolutePath() + File.separator + getString(R.string.app_name));
        }
    }

    /**
     * Returns the absolute path of the written PNG, or an empty string if anything throws. mkdir
     * creates only the last folder and its result is not checked; a failed mkdir surfaces as the
     * FileOutputStream exception.
     */
    private String saveBelow10(String paths) {
        String name = createFileName();
        File dir = new File(paths);
        dir.mkdir();
        File file = new File(dir, name);
        String printSavePath = "";
        try {
            // The drawing cache renders the holder as currently displayed, including the filtered
            // background and all stickers.
            photoEditingHolder.setDrawingCacheEnabled(true);
            photoEditingHolder.buildDrawingCache();
            bmpSave = photoEditingHolder.getDrawingCache();
            FileOutputStream out = new FileOutputStream(file);
            bmpSave.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // Asks the media scanner to index the new file so that galleries list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            printSavePath = file.getAbsolutePath();
            photoEditingHolder.setDrawingCacheEnabled(false);
            Toast.makeText(this, getString(R.string.messageSaved), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        return printSavePath;
    }

    /**
     * Inserts a new MediaStore image row with DISPLAY_NAME, MIME type and a RELATIVE_PATH of
     * DCIM/<app name>, then streams the PNG into the returned URI. Any exception is reported with
     * the error toast.
     */
    private void saveAndroid10() {
        try {
            String photoName = createFileName();
            photoEditingHolder.setDrawingCacheEnabled(true);
            // Captures the editing holder in its current state, including the filtered background
            // and stickers, as the bitmap to save.
            bmpSave = photoEditingHolder.getDrawingCache();

            ContentResolver resolver = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, photoName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" + getString(R.string.app_name));

            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = resolver.openOutputStream(imageUri);

            bmpSave.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            photoEditingHolder.setDrawingCacheEnabled(false);
            Toast.makeText(this, getText(R.string.messageSaved), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The name is the app name, then time and date to the second, then ".png". Two saves within
     * the same second produce the same name.
     */
    private String createFileName() {
        return getString(R.string.app_name) +
                new SimpleDateFormat("_HHmmss_ddMMyyyy", Locale.US).format(new Date()) + ".png";
    }

    /**
     * Writes the current editing holder as a PNG with a fixed name in the app's internal files
     * area, replacing the previous share image each time.
     */
    private void prnScr() {
        photoEditingHolder.setDrawingCacheEnabled(true);
        bmpShare = photoEditingHolder.getDrawingCache();
        File pathName = getFilesDir();
        File file = new File(pathName.getAbsolutePath() + File.separator + getPackageName());
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(file + getString(R.string.prefix_img_share) + ".png");
        OutputStream out = null;
        // Cleared before writing, so the path stays empty when the write fails.
        bmpPathShare = "";
        try {
            out = new FileOutputStream(file2);
            bmpShare.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            bmpPathShare = file2.getAbsolutePath();
            photoEditingHolder.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates the target folder if needed, copies the file in 1 KB chunks to a fixed file name
     * there, and then opens the share chooser. Each call overwrites the previous copy, and both
     * catch branches show the same error toast.
     */
    private void copyFile(String inputFile, String outputPath) {
        try {
            File createFile = new File(outputPath);
            if (!createFile.exists()) {
                createFile.mkdirs();
            }
            shareUrl = createFile + "/JPEG_SHARE_TEMP.png";
            InputStream in = new FileInputStream(inputFile);
            OutputStream out = new FileOutputStream(shareUrl);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            ShareToAll(shareUrl, "");
        } catch (FileNotFoundException fnfe1) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds an ACTION_SEND intent for the image. The content URI comes from FileProvider using
     * the package name as authority, and it throws IllegalArgumentException if the file is not
     * under a configured path; copyFile catches that. The extra text is empty when called from
     * copyFile.
     */
    private void ShareToAll(String photoPath, String app_url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        File photo = new File(photoPath);
        Uri photoURI1 = FileProvider.getUriForFile(this, getPackageName(), photo);
        share.putExtra(Intent.EXTRA_STREAM, photoURI1);
        share.putExtra(Intent.EXTRA_TEXT, app_url);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(Intent.createChooser(share, ""), SHARE_CODE);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, which sets the flag back to true.
        StickerAdsManager.inApp = false;
    }


    /*-------------------------------------------
              Stickers dialog
    --------------------------------------------*/
    private void showStickerDialog() {

        // Builds a new dialog and adapter on each open, with stickers shown in a four-column grid.
        // addSticker dismisses this dialog once a sticker is placed.
        dialogStickers = new Dialog(this, R.style.CustomDialog);
        dialogStickers.setContentView(R.layout.sticker_dialog);
        stickerAdapter = new StickerAdapter(this);
        RecyclerView stickersRV = dialogStickers.findViewById(R.id.stickersRV);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        stickersRV.setHasFixedSize(true);
        stickersRV.setLayoutManager(gridLayoutManager);
        stickersRV.setAdapter(stickerAdapter);
        dialogStickers.show();
    }

    /*-------------------------------------------
    Text
    --------------------------------------------*/

    public void showTextStickerDialog(AppCompatTextView editText, int colorPosition, int fontPosition) {
        // Builds a new dialog each time. With a text view given, it edits the first text sticker
        // whose colour position, font position and case-insensitive text all match; with null, or
        // when nothing matches, confirming adds a new sticker.
        dialogText = new Dialog(this, R.style.CustomDialog);
        dialogText.setContentView(R.layout.text_sticker_dialog);
        ConstraintLayout dialog_Layer = dialogText.findViewById(R.id.dialogHolder);
        // Theme-dependent background chosen by resource name; for example, theme 1 gives
        // "sticker_text_dialog_bg_1".
        int idText = this.getResources().getIdentifier("sticker_text_dialog_bg_" + themeData.getThemeNumber(), "drawable", this.getPackageName());
        dialog_Layer.setBackgroundResource(idText);
        inputEditText = dialogText.findViewById(R.id.inputEditText);
        TextView doneBtn = dialogText.findViewById(R.id.doneBtn);
        doneBtn.setTextColor(ContextCompat.getColor(this,
                (themeData.getThemeNumber() == 0) ? R.color.dialog_bg_0 : R.color.dialog_bg_1));
        int doneBtnBg = this.getResources().getIdentifier("finish_btn_bg_" + themeData.getThemeNumber(), "drawable", this.getPackageName());
        doneBtn.setBackgroundResource(doneBtnBg);
        inputEditText.requestFocus();

        // -1 means "create new" unless the search below finds a match.
        textStickerEditPosition = -1;
        if (editText != null) {
            String text = String.valueOf(editText.getText());
            for (int i = 0; i < stickerTextViewList.size(); i++) {
                StickerTextView obj = stickerTextViewList.get(i);
                if (obj.getColorPos() == colorPosition && obj.getFontPos() == fontPosition && obj.getText().equalsIgnoreCase(text)) {
                    textStickerEditPosition = i;
                    break;
                }
            }
            inputEditText.setText(text);
            colorPos = colorPosition;
            fontPos = fontPosition;
        } else {
            colorPos = 0;
            fontPos = 0;
        }

        // Forces the keyboard open so the user can type straight into the focused field.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // The font and colour adapters start with the positions chosen above selected.
        TextFontAdapter textFontAdapter = new TextFontAdapter(this, fontPos);
        RecyclerView fontRV = dialogText.findViewById(R.id.colorRV);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontRV.setHasFixedSize(true);
        fontRV.setLayoutManager(layoutManager);
        fontRV.setAdapter(textFontAdapter);

        TextColorAdapter textColorAdapter = new TextColorAdapter(this, colorPos);
        RecyclerView colorRV = dialogText.findViewById(R.id.fontRV);
        colorRV.setHasFixedSize(true);
        colorRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRV.setAdapter(textColorAdapter);

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty input is rejected; text made only of spaces is accepted.
                if (String.valueOf(inputEditText.getText()).equalsIgnoreCase("")) {
                    Toast.makeText(StickerEditorActivity.this, getString(R.string.textIsNecessary), Toast.LENGTH_SHORT).show();
                } else {
                    makeNewTextSticker();
                    // Hides the keyboard again before the dialog is dismissed.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    }
                    if (dialogText != null && dialogText.isShowing()) {
                        dialogText.dismiss();
                    }
                }
            }
        });
        dialogText.show();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onInterstitialLoaded(String s) {

    }

    @Override
    public void onInterstitialShow(String s) {

    }

    /**
     * Stores the chosen font and its position for makeNewTextSticker, and previews it in the input
     * field. The font survives later dialogs even though fontPos is reset for new text.
     */
    public void updateFonts(Typeface font, int fontPosition) {
        try {
            typeface = font;
            fontPos = fontPosition;
            inputEditText.setTypeface(font);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the colour value and its position for the next sticker, and previews the colour on
     * both the text and the hint.
     */
    public void updateFontsColor(int textcolor, int colorPosition) {
        try {
            colorPos = colorPosition;
            textColor = textcolor;
            inputEditText.setTextColor(textColor);
            inputEditText.setHintTextColor(textColor);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates the sticker at textStickerEditPosition in place, or creates a new sticker centred on
     * the background the same way addSticker does. Either way it uses the typeface, textColor,
     * colorPos and fontPos values stored by the adapter callbacks.
     */
    private void makeNewTextSticker() {
        try {
            if (textStickerEditPosition > -1) {
                StickerTextView sticker = stickerTextViewList.get(textStickerEditPosition);
                inputStringText = String.valueOf(inputEditText.getText());
                sticker.setText(inputStringText, textColor, typeface, colorPos, fontPos);
            } else {
                StickerTextView iv_sticker = new StickerTextView(this, false);
                inputStringText = String.valueOf(inputEditText.getText());
                iv_sticker.setText(inputStringText, textColor, typeface, colorPos, fontPos);
                iv_sticker.shortcutsVisible(true);
                iv_sticker.setX(bgImage.getWidth() / 2.0f - iv_sticker.getLayoutParams().width / 2.0f);
                iv_sticker.setY(bgImage.getHeight() / 2.0f - iv_sticker.getLayoutParams().height / 2.0f);
                photoEditingHolder.addView(iv_sticker);
                stickerTextViewList.add(iv_sticker);
            }

        } catch (Exception | OutOfMemoryError e) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }


    /*-------------------------------------------
         Banner Ad ...
   --------------------------------------------*/
    private void restartAd() {
        // The listener is registered again on each resume, in case the manager instance changed.
        if (StickerAdsManager.getInstance() != null) {
            StickerAdsManager.getInstance().setAdManagerListener(this);
        }
        // If BannerHolder is still null it is looked up again. Either way it is cleared before a
        // banner is added.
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
    protected void onResume() {
        super.onResume();
        // Marks the activity as in the foreground before the banner is rebuilt.
        StickerAdsManager.inApp = true;
        restartAd();
    }


    @Override
    public void onBackPressed() {
        // Finishes at once only when there is no manager or showAd returns false; otherwise
        // onInterstitialClose finishes the activity once the ad closes.
        if (StickerAdsManager.getInstance() == null || !StickerAdsManager.getInstance().showAd(getString(R.string.Ad))) {
            finish();
        }
    }

    @Override
    public void onInterstitialClose(String s) {
        finish();
    }

    @Override
    public void onRewardedVideoEnds(String s, boolean b) {

    }

    @Override
    public void onBannerClicked() {
        // Destroys the current banner, taken to be the first child, and replaces it with a new one
        // from the manager.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (StickerAdsManager.getInstance() != null) {
                BannerHolder.addView(StickerAdsManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // Shows the holder once a banner has loaded, and hides it again when loading fails.
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache and destroys the banner before the activity is torn down; a
        // Glide failure is ignored.
        try {
            GlideApp.get(this).clearMemory();
        } catch (Exception | OutOfMemoryError e) {
        }
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
        super.onDestroy();
    }

    /*-------------------------------------------
             GPUImage Filters methods
    --------------------------------------------*/

    private void initFilters() {
        // The initial values say: no filter chosen by the user yet, and toggle button hidden.
        filterPosition = 0;
        tempPosition = -1;
        flagClicked = false;
        showShortCutImage = false;
        // Does nothing at this point because showShortCutImage is false, so themeData, which is
        // still null, is not read.
        setImageIndicator();
        initFilterListeners();
        filters = new ArrayList<>();
        // Index 0 is the colour balance filter. The toggle button switches to this index, and both
        // arrows wrap to it.
        filters.add(new GPUImageColorBalanceFilter());
        filters.add(new GPUImageContrastFilter(2.0f));
        filters.add(new GPUImageColorInvertFilter());
        filters.add(new GPUImagePixelationFilter(15.0f));
        filters.add(new GPUImageHueFilter(-180.00f));
        filters.add(new GPUImageHueFilter(-108.00f));
        filters.add(new GPUImageHueFilter(-36.00f));
        filters.add(new GPUImageHueFilter(36.00f));
        filters.add(new GPUImageHueFilter(108.00f));
        filters.add(new GPUImageBrightnessFilter(0.3f));
        filters.add(new GPUImageGrayscaleFilter());
        filters.add(new GPUImageSepiaFilter());
        filters.add(new GPUImageEmbossFilter(2.0f));
        filters.add(new GPUImagePosterizeFilter(3));
        // A three-stage group of filters that run in sequence; see filterGroup.
        filters.add(filterGroup());
        filters.add(new GPUImageSaturationFilter(0.5f));
        filters.add(new GPUImageSaturationFilter(4.0f));
        filters.add(new GPUImageExposureFilter(1.5f));
        filters.add(new GPUImageHighlightShadowFilter(0.5f, 0.0f));
        filters.add(new GPUImageRGBFilter(1.5f, 0.0f, 0.0f));
        filters.add(new GPUImageRGBFilter(0.0f, 1.5f, 0.0f));
        filters.add(new GPUImageRGBFilter(0.0f, 0.0f, 1.5f));
        filters.add(new GPUImageRGBFilter(1.5f, 0.0f, 1.5f));
        filters.add(new GPUImageRGBFilter(1.5f, 1.5f, 0.0f));
        filters.add(new GPUImageRGBFilter(0.0f, 1.5f, 1.5f));
        filters.add(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f));
        filters.add(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{1.0f, 1.0f, 1.0f}, 0.2f, 0.75f));
        filters.add(toneCurve1());
        filters.add(toneCurve2());
        filters.add(new GPUImageGaussianBlurFilter(4.5f));
        filters.add(new GPUImageCrosshatchFilter(0.01f, 0.003f));
        filters.add(new GPUImageKuwaharaFilter(4));
        filters.add(new GPUImageSketchFilter());
        filters.add(new GPUImageToonFilter(0.1f, 150.0f));
        filters.add(new GPUImageBulgeDistortionFilter(0.3f, 0.4f, new PointF(0.5f, 0.5f)));
        filters.add(new GPUImageBulgeDistortionFilter(0.3f, -0.3f, new PointF(0.5f, 0.5f)));
        filters.add(new GPUImageFalseColorFilter(1.0f, 0.0f, 0.0f, 0.0f, 1.5f, 0.0f));
        filters.add(new GPUImageFalseColorFilter(1.0f, 0.0f, 0.0f, 1.5f, 1.5f, 0.0f));
        filters.add(new GPUImageFalseColorFilter(0.0f, 0.0f, 1.5f, 1.5f, 1.0f, 0.0f));
    }

    /**
     * Once the toggle is visible, shows the "effect" icon when index 0 is displayed and the
     * "original" icon otherwise.
     */
    private void setImageIndicator() {
        if (showShortCutImage) {
            if (tempPosition != 0) {
                int normalImage = (themeData.getThemeNumber() == 0) ? R.drawable.btn_original_0 : R.drawable.btn_original_1;
                loadImage(normalImage, originalNormalBtn);

            } else {
                int normalImage = (themeData.getThemeNumber() == 0) ? R.drawable.btn_effect_0 : R.drawable.btn_effect_1;
                loadImage(normalImage, originalNormalBtn);

            }
        }
    }

    /**
     * Both arrows wrap around the list, reveal the toggle on first use, and render the newly
     * chosen filter.
     */
    private void initFilterListeners() {
        prevFilterBtn = findViewById(R.id.previousFilterBtn);
        originalNormalBtn = findViewById(R.id.normalEffectBtn);
        nextFilterBtn = findViewById(R.id.nextFilterBtn);
        prevFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 39 filters, pressing previous at index 0 moves to index 38.
                if (filterPosition == 0) {
                    filterPosition = filters.size() - 1;
                } else {
                    filterPosition--;
                }
                tempPosition = filterPosition;
                // The first arrow press makes the toggle button visible before its icon is set.
                if (!showShortCutImage) {
                    originalNormalBtn.setVisibility(View.VISIBLE);
                    showShortCutImage = true;
                    setImageIndicator();
                } else {
                    flagClicked = false;
                    setImageIndicator();
                }
                setFilterImage(filterPosition);
            }
        });

        nextFilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing next at the last index, 38, wraps back to 0.
                if (filterPosition == filters.size() - 1) {
                    filterPosition = 0;
                } else {
                    filterPosition++;
                }
                tempPosition = filterPosition;
                if (!showShortCutImage) {
                    originalNormalBtn.setVisibility(View.VISIBLE);
                    showShortCutImage = true;
                    setImageIndicator();
                } else {
                    flagClicked = false;
                    setImageIndicator();
                }
                setFilterImage(filterPosition);
            }
        });


        originalNormalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts when the toggle is visible and a filter other than index 0 is chosen.
                // For example, at filter 5 one tap shows filter 0 and a second tap shows filter 5
                // again.
                if (showShortCutImage && filterPosition != 0) {
                    flagClicked = true;
                    if (tempPosition == 0) {
                        tempPosition = filterPosition;
                        setFilterImage(filterPosition);

                    } else {
                        tempPosition = 0;
                        setFilterImage(tempPosition);
                    }
                    setImageIndicator();
                }
            }
        });
    }

    /**
     * Creates a new GPUImage for each call and renders the chosen filter onto originalBitmap, then
     * shows the result in bgImage. The drawing-cache snapshot then captures that filtered image.
     */
    private void setFilterImage(int filterPos) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setFilter(filters.get(filterPos));
        gpuImage.setImage(originalBitmap);
        loadImage(gpuImage.getBitmapWithFilterApplied(originalBitmap));
    }

    /**
     * The filters run in list order: contrast first, then directional Sobel edge detection, then
     * grayscale.
     */
    private GPUImageFilterGroup filterGroup() {
        List<GPUImageFilter> filterList = new LinkedList<>();
        filterList.add(new GPUImageContrastFilter());
        filterList.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
        filterList.add(new GPUImageGrayscaleFilter());
        return new GPUImageFilterGroup(filterList);
    }

    /**
     * Loads the curve from a raw resource stream.
     */
    private GPUImageToneCurveFilter toneCurve1() {
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        InputStream is = getResources().openRawResource(R.raw.test3);
        toneCurveFilter.setFromCurveFileInputStream(is);
        return toneCurveFilter;
    }

    /**
     * Same as toneCurve1, but reads its curve from a different raw resource.
     */
    private GPUImageToneCurveFilter toneCurve2() {
        GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
        InputStream is = getResources().openRawResource(R.raw.test4);
        toneCurveFilter.setFromCurveFileInputStream(is);
        return toneCurveFilter;
    }

    /**
     * Overload used for filtered bitmaps. Like the resource overload it uses a unique signature,
     * so each new rendering is displayed, and it ignores load errors.
     */
    private void loadImage(Bitmap filterBitmap) {
        try {
            ObjectKey objectKey = new ObjectKey(new Object());
            GlideApp.with(this).load(filterBitmap).signature(objectKey).into(bgImage);
        } catch (Exception | OutOfMemoryError e) {
        }

    }
}
