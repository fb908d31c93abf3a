package com.example.stickerappv_2;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.example.stickerappv_2.ads.StickerAdsManager;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the device supplies in the tests: the MediaStore (rows and image files behind a registered
 * ContentProvider), the main looper run until a condition holds, and the statics that outlive one
 * test (the ad manager, the ad fill) put back as a fresh start has them.
 */
public final class TestDevice {
    private TestDevice() {
    }

    /** Registers an empty MediaStore for this test. */
    public static MediaStoreProvider mediaStore() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Runs the main looper (and waits for background threads) until done, at most 5 s. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** Call in @After: the next test's Application builds its own ad manager. */
    public static void reset() {
        StickerAdsManager.instance = null;
        MobileAds.setTestFill(false);
        UnityAds.resetForTests();
    }

    /** A PNG file of one colour. */
    public static File png(String name, int width, int height, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The images table as the app queries it: columns by name, "bucket_id = ?" selection, newest
     * (last added) first; files opened by row id; inserts kept with their values and written file.
     */
    public static class MediaStoreProvider extends ContentProvider {
        public final List<ContentValues> rows = new ArrayList<>();
        public final Map<Long, File> files = new HashMap<>();

        public Uri addImage(String bucketId, String bucketName, String name, File file) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media._ID, (long) rows.size() + 1);
            row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            row.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put("datetaken", (long) rows.size());
            rows.add(row);
            files.put((long) rows.size(), file);
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                ContentValues row = rows.get(i);
                if (selection != null && !selectionArgs[0].equals(row.getAsString(MediaStore.Images.Media.BUCKET_ID))) {
                    continue;
                }
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    values[c] = row.get(projection[c]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put(MediaStore.Images.Media._ID, (long) rows.size() + 1);
            rows.add(row);
            File file = new File(getContext().getCacheDir(), "media" + rows.size());
            files.put((long) rows.size(), file);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = files.get(ContentUris.parseId(uri));
            if (file == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
