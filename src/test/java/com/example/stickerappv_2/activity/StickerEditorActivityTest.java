/*
 * Drives StickerEditorActivity in Robolectric the way a user would. open stores a 200 by 200 red
 * photo path and a 1:1 aspect in the crop preferences, builds the editor and waits until the photo
 * is shown in a square editing area; the controller it keeps lets a test step the lifecycle later.
 * addSticker goes through the sticker grid dialog, stickers scans the editing area's children by
 * type, and touch sends synthetic motion events straight to a view. The tests cover adding,
 * centring, hiding and deleting stickers, dragging and scale-rotating, the text dialog, filter
 * arrows, and saving and sharing the editing area as a PNG.
 */
package com.example.stickerappv_2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.stickerappv_2.R;
import com.example.stickerappv_2.TestDevice;
import com.example.stickerappv_2.adapter.TextFontAdapter;
import com.example.stickerappv_2.helper.Constants;
import com.example.stickerappv_2.sticker.StickerImageView;
import com.example.stickerappv_2.sticker.StickerTextView;
import com.example.stickerappv_2.sticker.StickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerEditorActivityTest {
    // Children of a sticker: its content first, then the delete, scale and (text only) edit handles.
    private static final int DELETE = 1, SCALE = 2, EDIT = 3;
    /**
     * Filled by open, so a test can pause and resume the same editor afterwards.
     */
    private ActivityController<StickerEditorActivity> controller;

    /**
     * Resets ad statics so the next test's Application starts from scratch.
     */
    @After
    public void tearDown() {
        TestDevice.reset();
    }

    @Test
    public void stickerButtonAddsCentredStickerWithControlsThatPhotoTapHidesAndDeleteRemoves() throws Exception {
        StickerEditorActivity editor = open();
        int count = Constants.getInstance().stickerCount;
        assertTrue(count > 0);
        // Taking the last position checks that the grid reaches the highest numbered sticker,
        // whose content description is the prefix plus that index.
        StickerView first = addSticker(editor, count - 1, count);
        assertEquals(getString(R.string.sticker_prefix) + (count - 1), first.getChildAt(0).getContentDescription());
        // The sticker has no size until a layout pass, so its centre can only be measured after
        // the looper has run.
        assertTrue(TestDevice.idleUntil(() -> first.getWidth() > 0));
        View bg = editor.findViewById(R.id.bgImage);
        // The sticker's centre lies on the photo's centre to within one pixel.
        assertEquals(bg.getWidth() / 2f, first.getX() + first.getWidth() / 2f, 1);
        assertEquals(bg.getHeight() / 2f, first.getY() + first.getHeight() / 2f, 1);
        // A newly added sticker shows its handles at once.
        assertEquals(View.VISIBLE, first.getChildAt(DELETE).getVisibility());

        StickerView second = addSticker(editor, 0, count);
        // A tap on the photo hides the controls of every sticker, so both the first and the second
        // are checked.
        bg.performClick();
        assertEquals(View.GONE, first.getChildAt(DELETE).getVisibility());
        assertEquals(View.GONE, second.getChildAt(SCALE).getVisibility());

        // Delete removes only its own sticker; the remaining one is the very object added second.
        first.getChildAt(DELETE).performClick();
        List<StickerImageView> left = stickers(editor, StickerImageView.class);
        assertEquals(1, left.size());
        assertSame(second, left.get(0));
    }

    @Test
    public void stickerDragMovesItAndScaleHandleScalesAndRotatesAroundCentre() throws Exception {
        StickerEditorActivity editor = open();
        StickerView sticker = addSticker(editor, 0, Constants.getInstance().stickerCount);
        assertTrue(TestDevice.idleUntil(() -> sticker.getWidth() > 0));
        // Hiding the controls first lets the drag show that touching the body brings them back.
        editor.findViewById(R.id.bgImage).performClick();

        // A drag on the body moves it by the finger's way and shows its controls again.
        float x = sticker.getX(), y = sticker.getY();
        // The drag starts in the middle of the body, away from the corner handles.
        float mx = sticker.getWidth() / 2f, my = sticker.getHeight() / 2f;
        touch(sticker, MotionEvent.ACTION_DOWN, mx, my);
        // The move's raw coordinates differ from the down's by (30, 20), and onTouchEvent adds
        // that difference to the start position.
        touch(sticker, MotionEvent.ACTION_MOVE, mx + 30, my + 20);
        touch(sticker, MotionEvent.ACTION_UP, mx + 30, my + 20);
        assertEquals(x + 30, sticker.getX(), 0.01);
        assertEquals(y + 20, sticker.getY(), 0.01);
        assertEquals(View.VISIBLE, sticker.getChildAt(SCALE).getVisibility());

        // The scale handle: from 50 px right of the centre to 100 px below it doubles and turns 90°.
        int[] at = new int[2];
        // The centre is worked out as onScaleTouch does it: the parent's screen position plus the
        // sticker's offset plus half its size.
        editor.photoEditingHolder.getLocationOnScreen(at);
        float cx = at[0] + sticker.getX() + sticker.getWidth() / 2f;
        float cy = at[1] + sticker.getY() + sticker.getHeight() / 2f;
        View scale = sticker.getChildAt(SCALE);
        // Down 50 px right of the centre gives a start distance of 50 and a start angle of
        // atan2(0, 50) = 0 degrees.
        touch(scale, MotionEvent.ACTION_DOWN, cx + 50, cy);
        // The move 100 px below the centre gives distance 100 and angle atan2(100, 0) = 90
        // degrees, so scale becomes 1 × 100 / 50 = 2, inside the 0.4 to 5 range, and rotation 0 +
        // 90 − 0 = 90.
        touch(scale, MotionEvent.ACTION_MOVE, cx, cy + 100);
        assertEquals(2f, sticker.getScaleX(), 0.01);
        assertEquals(2f, sticker.getScaleY(), 0.01);
        assertEquals(90f, sticker.getRotation(), 0.5);
    }

    @Test
    public void textDialogAddsStickerInChosenFontAndColourAndEditsItInPlace() throws Exception {
        StickerEditorActivity editor = open();
        int[] colors = editor.getResources().getIntArray(R.array.text_colors);
        editor.findViewById(R.id.stickersTextBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The two lists are told apart by adapter type, with the font list the one using
        // TextFontAdapter.
        RecyclerView a = dialog.findViewById(R.id.colorRV), b = dialog.findViewById(R.id.fontRV);
        RecyclerView fonts = a.getAdapter() instanceof TextFontAdapter ? a : b;
        RecyclerView colours = fonts == a ? b : a;
        assertEquals(Constants.getInstance().fontCount, fonts.getAdapter().getItemCount());
        assertEquals(colors.length, colours.getAdapter().getItemCount());
        // View holders exist only after the lists lay out, so the looper runs until positions 2
        // and 3 are bound.
        assertTrue(TestDevice.idleUntil(() -> fonts.findViewHolderForAdapterPosition(2) != null
                && colours.findViewHolderForAdapterPosition(3) != null));
        // Each item reacts through its lng_holder view: font 2 and colour 3 are chosen.
        fonts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lng_holder).performClick();
        colours.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.lng_holder).performClick();
        EditText input = dialog.findViewById(R.id.inputEditText);
        input.setText("Hello");
        // Done with text entered closes the dialog and adds one text sticker.
        dialog.findViewById(R.id.doneBtn).performClick();

        assertFalse(dialog.isShowing());
        List<StickerTextView> added = stickers(editor, StickerTextView.class);
        assertEquals(1, added.size());
        StickerTextView sticker = added.get(0);
        TextView text = (TextView) sticker.getChildAt(0);
        assertEquals("Hello", text.getText().toString());
        // The sticker keeps the chosen colour value and the chosen font position.
        assertEquals(colors[3], text.getCurrentTextColor());
        assertEquals(2, sticker.getFontPos());
        // The sticker's typeface is the same object the input field shows, so the chosen font is
        // applied to both.
        assertSame(input.getTypeface(), text.getTypeface());
        // A text sticker has a fourth child, the edit handle, shown with the other controls.
        assertEquals(View.VISIBLE, sticker.getChildAt(EDIT).getVisibility());

        // The edit handle opens the dialog on this sticker; Done changes it, adding none.
        sticker.getChildAt(EDIT).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        EditText input2 = again.findViewById(R.id.inputEditText);
        assertEquals("Hello", input2.getText().toString());
        input2.setText("World");
        // Done now changes the existing sticker in place: still one text sticker, the same object,
        // the new text, and colour and font unchanged.
        again.findViewById(R.id.doneBtn).performClick();
        added = stickers(editor, StickerTextView.class);
        assertEquals(1, added.size());
        assertSame(sticker, added.get(0));
        assertEquals("World", text.getText().toString());
        assertEquals(colors[3], text.getCurrentTextColor());
        assertEquals(2, sticker.getFontPos());
    }

    @Test
    public void textDialogRefusesEmptyText() throws Exception {
        StickerEditorActivity editor = open();
        editor.findViewById(R.id.stickersTextBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Done with an empty input shows the textIsNecessary toast, keeps the dialog open and adds
        // nothing.
        dialog.findViewById(R.id.doneBtn).performClick();
        assertEquals(getString(R.string.textIsNecessary), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(stickers(editor, StickerTextView.class).isEmpty());
    }

    @Test
    public void filterArrowsWrapBothWaysAndToggleOriginal() throws Exception {
        StickerEditorActivity editor = open();
        View prev = editor.findViewById(R.id.previousFilterBtn);
        View next = editor.findViewById(R.id.nextFilterBtn);
        View toggle = editor.findViewById(R.id.normalEffectBtn);
        // There are 39 filters, so positions run from 0 to 38 and the arrows wrap between those
        // ends.
        assertEquals(39, editor.filters.size());
        // On filter 0 the toggle is hidden, and a click on it leaves tempPosition at -1.
        assertTrue(toggle.getVisibility() != View.VISIBLE);
        toggle.performClick();
        assertEquals(-1, editor.tempPosition);

        // Previous from 0 wraps to 38 and makes the toggle visible.
        prev.performClick();
        assertEquals(38, editor.filterPosition);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // Next from 38 wraps to 0, then next goes to 1, and two previous steps go 1 to 0 to 38.
        next.performClick();
        assertEquals(0, editor.filterPosition);
        next.performClick();
        assertEquals(1, editor.filterPosition);
        prev.performClick();
        prev.performClick();
        assertEquals(38, editor.filterPosition);

        // The toggle shows the first filter, then the chosen one again; the arrows leave it.
        toggle.performClick();
        assertEquals(0, editor.tempPosition);
        assertEquals(38, editor.filterPosition);
        toggle.performClick();
        assertEquals(38, editor.tempPosition);
        // After a third toggle to filter 0, next moves filterPosition from 38 to 0 and
        // tempPosition follows it.
        toggle.performClick();
        next.performClick();
        assertEquals(0, editor.filterPosition);
        assertEquals(0, editor.tempPosition);
        // On the first filter there is nothing to toggle.
        toggle.performClick();
        assertEquals(0, editor.tempPosition);
        next.performClick();
        assertEquals(1, editor.tempPosition);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesEditingAreaPngThroughMediaStoreWithoutControls() throws Exception {
        // The registered MediaStore keeps each inserted row and the file written for it, so the
        // saved output can be read back.
        TestDevice.MediaStoreProvider media = TestDevice.mediaStore();
        StickerEditorActivity editor = open();
        StickerView sticker = addSticker(editor, 0, Constants.getInstance().stickerCount);
        View delete = sticker.getChildAt(DELETE);
        // The delete handle must be laid out before its position inside the sticker is known.
        assertTrue(TestDevice.idleUntil(() -> delete.getWidth() > 0));

        // Saving inserts one row with a PNG type, a DCIM folder named after the app and a display
        // name starting with the app name, then shows the saved toast.
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals(getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, media.rows.size());
        ContentValues row = media.rows.get(0);
        assertEquals("image/png", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("DCIM/" + getString(R.string.app_name), row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith(getString(R.string.app_name)));
        // Row id 1 maps to the file the app wrote through openFile.
        Bitmap saved = BitmapFactory.decodeFile(media.files.get(1L).getPath());
        assertArea(editor, saved);
        // Where the delete handle was shown, the saved picture has the photo.
        int hx = (int) (sticker.getX() + delete.getLeft() + delete.getWidth() / 3);
        int hy = (int) (sticker.getY() + delete.getTop() + delete.getHeight() / 3);
        assertEquals(Color.RED, saved.getPixel(hx, hy));
        // The controls stay hidden after the save.
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareOffersCopyOfEditingAreaThroughFileProvider() throws Exception {
        // As on a device, the public folders lie under the external storage root.
        File publicPictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Pointing the storage root at the parent of the public Pictures folder matches the layout
        // of a device.
        ShadowEnvironment.setExternalStorageDirectory(publicPictures.getParentFile().toPath());
        StickerEditorActivity editor = open();
        // Share writes JPEG_SHARE_TEMP.png into the app's own external DCIM folder and starts a
        // chooser.
        editor.findViewById(R.id.shareBtn).performClick();

        File copy = new File(editor.getExternalFilesDir(Environment.DIRECTORY_DCIM), "JPEG_SHARE_TEMP.png");
        assertArea(editor, BitmapFactory.decodeFile(copy.getPath()));
        // The chooser wraps an ACTION_SEND whose stream is a content URI with the package name as
        // its authority.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(editor.getPackageName(), stream.getAuthority());
        // Reading the URI through the content resolver must give the same picture as the file.
        try (InputStream in = editor.getContentResolver().openInputStream(stream)) {
            assertArea(editor, BitmapFactory.decodeStream(in));
        }
        // Below API 29 the copy goes to the public Pictures folder; the provider must cover it too.
        Uri old = FileProvider.getUriForFile(editor, editor.getPackageName(), new File(publicPictures, "JPEG_SHARE_TEMP.png"));
        assertEquals(editor.getPackageName(), old.getAuthority());
        // Back from the chooser the editor still holds one banner.
        controller.pause().resume();
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.BannerHolder)).getChildCount());
    }

    /** The editor as the crop screen leaves it: a square red photo and its aspect string stored. */
    private StickerEditorActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = TestDevice.png("crop.png", 200, 200, Color.RED);
        // The preferences name is the package name followed by CROP_SP_NAME, and the 1:1 aspect
        // makes the editing area square.
        app.getSharedPreferences(app.getPackageName() + getString(R.string.CROP_SP_NAME), Context.MODE_PRIVATE)
                .edit()
                .putString(getString(R.string.bgPathKey), photo.getAbsolutePath())
                .putString(getString(R.string.aspectKey), "H, 1:1")
                .commit();
        controller = Robolectric.buildActivity(StickerEditorActivity.class).setup();
        StickerEditorActivity editor = controller.get();
        View holder = editor.findViewById(R.id.photoEditingHolder);
        // The photo is loaded and the area laid out only after the looper runs, so both are waited
        // for.
        assertTrue(TestDevice.idleUntil(() -> editor.bgImage.getDrawable() != null && holder.getWidth() > 0));
        assertEquals(holder.getWidth(), holder.getHeight());
        return editor;
    }

    /** Opens the sticker grid and taps the sticker at position; returns the sticker added. */
    private static StickerView addSticker(StickerEditorActivity editor, int position, int count) throws Exception {
        // The count before the tap tells which list entry is the new sticker.
        int before = stickers(editor, StickerImageView.class).size();
        editor.findViewById(R.id.stickersBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView grid = dialog.findViewById(R.id.stickersRV);
        // The grid holds one item per counted sticker drawable.
        assertEquals(count, grid.getAdapter().getItemCount());
        assertTrue(TestDevice.idleUntil(() -> grid.findViewHolderForAdapterPosition(position) != null));
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.stickerImageView).performClick();
        // A tap on a sticker closes the grid dialog and adds one image sticker.
        assertFalse(dialog.isShowing());
        List<StickerImageView> list = stickers(editor, StickerImageView.class);
        assertEquals(before + 1, list.size());
        // New stickers are added after the existing children, so the new one is at index before.
        return list.get(before);
    }

    /**
     * Children are returned in drawing order, and the type filter leaves out the photo and any
     * sticker of the other kind.
     */
    private static <T extends View> List<T> stickers(StickerEditorActivity editor, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < editor.photoEditingHolder.getChildCount(); i++) {
            View child = editor.photoEditingHolder.getChildAt(i);
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
        }
        return found;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is dispatched straight to the view with no parent offset, so the raw
        // coordinates StickerView reads equal x and y.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Obtained events come from a shared pool and are returned to it once dispatched.
        event.recycle();
    }

    /** A decoded picture of the whole editing area, with the photo in its corner. */
    private static void assertArea(StickerEditorActivity editor, Bitmap picture) {
        assertNotNull(picture);
        assertEquals(editor.photoEditingHolder.getWidth(), picture.getWidth());
        assertEquals(editor.photoEditingHolder.getHeight(), picture.getHeight());
        // The saved picture must cover exactly the editing area, with the red photo at its corner
        // pixel (1, 1).
        assertEquals(Color.RED, picture.getPixel(1, 1));
    }

    /**
     * Resource strings are read from the Application, so static helpers need no activity.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
