/*
 * Robolectric tests of CropActivity with native graphics, on a tall tablet configuration. The open
 * helper adds a solid red PNG to TestDevice's media store and starts the activity on its URI. It
 * then waits for the cropper to show the image. The tap helper picks an aspect entry by its label,
 * and the crop helper taps crop and waits for StickerEditorActivity to start. crop then reads back
 * the aspect string that the activity stored in its crop SharedPreferences, next to the path of
 * the saved PNG.
 */
package com.example.stickerappv_2.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.stickerappv_2.ApplicationClass;
import com.example.stickerappv_2.R;
import com.example.stickerappv_2.TestDevice;
import com.example.stickerappv_2.activity.StickerEditorActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

// A tablet in portrait: the whole ratio list fits, 3:4 scaled to 88% of the height overflows the
// width while 9:16 does not.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h1280dp-mdpi")
public class CropActivityTest {

    @After
    public void tearDown() {
        TestDevice.reset();
    }

    @Test
    public void cropSavesPngStoresAspectAndOpensEditor() throws Exception {
        // A 400 by 200 landscape image, so a square crop can be at most 200 pixels on a side.
        CropActivity activity = open(400, 200);

        // The default ratio, before any tap, crops a 200 by 200 square from the full height.
        assertEquals("H, 1:1", crop(activity));
        String path = prefs(activity).getString(activity.getString(R.string.bgPathKey), null);
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        // Bytes 1 to 3 of the PNG signature spell PNG, which shows the file was written as PNG.
        assertEquals("PNG", new String(bytes, 1, 3, "US-ASCII"));
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // The source image is red all over, so any pixel of the crop is red.
        assertEquals(Color.RED, saved.getPixel(0, 0));

        // The hand-off resets the crop: the next back finishes (no ad fill at the fire rate).
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backWithoutCropFinishes() throws Exception {
        CropActivity activity = open(400, 200);
        activity.findViewById(R.id.backBtn).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ratioListHandsRatiosCircleAndFreeToTheCropper() throws Exception {
        CropActivity activity = open(400, 200);
        Resources res = activity.getResources();
        int[] x = res.getIntArray(R.array.aspect_ratio_X);
        int[] y = res.getIntArray(R.array.aspect_ratio_Y);
        int circle = res.getInteger(R.integer.circle_crop_position);
        // One entry per ratio pair, counted by the shorter of the two arrays, plus the free entry
        // at the end.
        int count = Math.min(x.length, y.length) + 1;
        RecyclerView list = activity.findViewById(R.id.aspectRatiosRV);
        assertEquals(count, list.getAdapter().getItemCount());
        for (int i = 0; i < count; i++) {
            // The last entry is the free one, and the entry at circle_crop_position shows the
            // circle label instead of its x:y pair.
            String label = i == count - 1 ? activity.getString(R.string.aspectOpen)
                    : i == circle ? activity.getString(R.string.aspectCircle) : x[i] + ":" + y[i];
            assertEquals(label, label(list, i));
        }

        CropImageView view = activity.findViewById(R.id.crop_image_view);
        // The first ratio holds before any tap.
        assertShape(view, CropImageView.CropShape.RECTANGLE, true, x[0], y[0]);
        tap(activity, activity.getString(R.string.aspectCircle));
        // The circle entry switches the cropper to an oval with a fixed 1:1 ratio.
        assertShape(view, CropImageView.CropShape.OVAL, true, 1, 1);
        tap(activity, activity.getString(R.string.aspectOpen));
        assertEquals(CropImageView.CropShape.RECTANGLE, view.getCropShape());
        assertFalse(view.isFixAspectRatio());
        tap(activity, "3:4");
        assertShape(view, CropImageView.CropShape.RECTANGLE, true, 3, 4);

        // The circle: a square with transparent corners and the photo inside.
        tap(activity, activity.getString(R.string.aspectCircle));
        assertEquals("H, 1:1", crop(activity));
        byte[] bytes = Files.readAllBytes(new File(prefs(activity).getString(activity.getString(R.string.bgPathKey), null)).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // Corners outside the oval are fully transparent, while the centre keeps the photo's red.
        assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
        assertEquals(0, Color.alpha(saved.getPixel(199, 199)));
        assertEquals(Color.RED, saved.getPixel(100, 100));
    }

    @Test
    public void aspectStringFollowsOrientationScreenAndFreeSize() throws Exception {
        CropActivity activity = open(400, 200);
        // The letter before the ratio depends on the screen. By the class comment, 88% of the 1280
        // height is about 1126, so 3:4 needs about 845 of width, more than 800, and gives H. 9:16
        // needs about 634 and fits, giving W.
        tap(activity, "16:9");
        assertEquals("H, 16:9", crop(activity));
        tap(activity, "9:16");
        assertEquals("W, 9:16", crop(activity));
        tap(activity, "3:4");
        assertEquals("H, 3:4", crop(activity));

        // Free: the cropped pixels; each quarter turn swaps them.
        tap(activity, activity.getString(R.string.aspectOpen));
        // The free entry stores the cropped pixel size itself: 400:200 is landscape, so it gives
        // H.
        assertEquals("H, 400:200", crop(activity));
        // A left quarter turn makes the crop 200 by 400, which needs about 563 of width at 88% of
        // the height. That fits in 800, so it gives W.
        activity.findViewById(R.id.leftHolder).performClick();
        assertEquals("W, 200:400", crop(activity));
        activity.findViewById(R.id.rightHolder).performClick();
        assertEquals("H, 400:200", crop(activity));
        // A portrait crop too wide for a narrower screen.
        ApplicationClass.WIDTH_SCREEN = 500;
        activity.findViewById(R.id.rightHolder).performClick();
        assertEquals("H, 200:400", crop(activity));
    }

    private CropActivity open(int width, int height) throws Exception {
        Uri uri = TestDevice.mediaStore().addImage("1", "Camera", "a.png",
                TestDevice.png("a.png", width, height, Color.RED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("CamOrGallery", true).putExtra("imageUri", uri.toString());
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        CropImageView view = activity.findViewById(R.id.crop_image_view);
        // Ratio taps and crops need the decoded image, so the helper waits until the cropper has a
        // drawable.
        assertTrue(TestDevice.idleUntil(() -> view.getDrawable() != null));
        return activity;
    }

    /** Taps crop; the editor opens; returns the stored aspect string. */
    private String crop(CropActivity activity) throws Exception {
        activity.findViewById(R.id.cropHolder).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The editor starts after work posted to the looper, so the helper polls until a start is
        // recorded.
        assertTrue(TestDevice.idleUntil(() -> shadow.peekNextStartedActivity() != null));
        // getNextStartedActivity consumes the recorded start, so the next crop call waits for its
        // own.
        assertEquals(StickerEditorActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        return prefs(activity).getString(activity.getString(R.string.aspectKey), null);
    }

    private SharedPreferences prefs(Activity activity) {
        // The file name is the package name followed by the CROP_SP_NAME string, and must match
        // the one the activity writes to.
        return activity.getSharedPreferences(activity.getPackageName() + activity.getString(R.string.CROP_SP_NAME),
                Context.MODE_PRIVATE);
    }

    private String label(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition finds only rows that are laid out. The tall screen in
        // the class config lets every ratio row be laid out.
        TextView text = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.aspectRatioTextView);
        return text.getText().toString();
    }

    private void tap(CropActivity activity, String label) {
        RecyclerView list = activity.findViewById(R.id.aspectRatiosRV);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (label.equals(label(list, i))) {
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.aspectRatioTextView).performClick();
                // Runs the work the tap posted, so the cropper's shape and ratio are updated
                // before the caller asserts on them.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no ratio " + label);
    }

    private void assertShape(CropImageView view, CropImageView.CropShape shape, boolean fixed, int x, int y) {
        assertEquals(shape, view.getCropShape());
        assertEquals(fixed, view.isFixAspectRatio());
        // The cropper returns its ratio as a pair; the values are cast to int before comparing.
        assertEquals(x, (int) view.getAspectRatio().first);
        assertEquals(y, (int) view.getAspectRatio().second);
    }
}
