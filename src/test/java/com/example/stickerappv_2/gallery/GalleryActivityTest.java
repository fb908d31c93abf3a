/*
 * Robolectric tests of the gallery flow. They cover the folder list built from TestDevice's media
 * store, the storage permission request, the denied-permission holder and retry, and the
 * three-column image grid. They also check PhotosData's de-duplication of cursor rows, camera
 * capture through a content URI into CropActivity, and the exit video on back. Storage permission
 * is granted through the shadow application where a test needs it. The permission test leaves it
 * out so that setup asks for it. tearDown resets TestDevice, including any fill or media added.
 */
package com.example.stickerappv_2.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.stickerappv_2.R;
import com.example.stickerappv_2.TestDevice;
import com.example.stickerappv_2.ads.StickerAdsManager;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    /**
     * The only permission GalleryActivity asks for, as the denied-permission test checks.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TestDevice.reset();
    }

    @Test
    public void listsOneRowPerImageFolder() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        TestDevice.MediaStoreProvider media = TestDevice.mediaStore();
        media.addImage("1", "Camera", "a.png", TestDevice.png("a.png", 40, 30, Color.RED));
        media.addImage("2", "Screenshots", "b.png", TestDevice.png("b.png", 40, 30, Color.BLUE));
        // c.png shares bucket "1" with a.png, so three images make only two folder rows.
        media.addImage("1", "Camera", "c.png", TestDevice.png("c.png", 40, 30, Color.GREEN));

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.recyclerViewGallery);
        assertTrue(TestDevice.idleUntil(() -> list.getChildCount() == 2));
        assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.gv_title)).getText().toString());
        assertEquals("Screenshots", ((TextView) list.getChildAt(1).findViewById(R.id.gv_title)).getText().toString());
    }

    @Test
    public void deniedPermissionShowsHolderThatAsksAgain() throws Exception {
        // The permission is not granted here, so setup requests it instead of loading folders.
        TestDevice.mediaStore().addImage("1", "Camera", "a.png", TestDevice.png("a.png", 40, 30, Color.RED));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(gallery).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, asked.requestedPermissions);

        // Robolectric only records a permission request, so the test delivers the answer itself.
        gallery.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        View holder = gallery.findViewById(R.id.permissionNeededHolder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals(app.getString(R.string.permissions_denied), ShadowToast.getTextOfLatestToast());

        assertTrue(holder.performClick());
        ShadowActivity.PermissionsRequest again = shadowOf(gallery).getLastRequestedPermission();
        // Tapping the holder issued a new request rather than reusing the old one.
        assertNotSame(asked, again);
        // Granted before the result is delivered, so any permission check the activity makes
        // agrees with PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(again.requestCode, again.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, holder.getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.titleGallery).getVisibility());
        RecyclerView list = gallery.findViewById(R.id.recyclerViewGallery);
        assertTrue(TestDevice.idleUntil(() -> list.getChildCount() == 1));
    }

    @Test
    public void tappingFolderOpensItsImagesThreeARow() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        TestDevice.MediaStoreProvider media = TestDevice.mediaStore();
        for (String name : new String[]{"b.png", "c.png", "d.png", "e.png"}) {
            media.addImage("2", "Screenshots", name, TestDevice.png(name, 40, 30, Color.BLUE));
        }
        media.addImage("1", "Camera", "a.png", TestDevice.png("a.png", 40, 30, Color.RED));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView folders = gallery.findViewById(R.id.recyclerViewGallery);
        assertTrue(TestDevice.idleUntil(() -> folders.getChildCount() == 2));

        // Position 1 is the Screenshots folder, as the grid's four items show below, and its index
        // travels as POS.
        folders.getChildAt(1).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImagesGridActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("POS", -1));

        ActivityController<ImagesGridActivity> gridRun = Robolectric.buildActivity(ImagesGridActivity.class, open).setup();
        ImagesGridActivity grid = gridRun.get();
        RecyclerView images = grid.findViewById(R.id.recycler_view);
        assertTrue(TestDevice.idleUntil(() -> images.getChildCount() > 0));
        assertEquals(4, images.getAdapter().getItemCount());
        assertEquals(4, images.getChildCount());
        // Items 0 and 2 share a top edge and item 3 starts lower, so each row holds three images.
        assertEquals(images.getChildAt(0).getTop(), images.getChildAt(2).getTop());
        assertTrue(images.getChildAt(3).getTop() > images.getChildAt(2).getTop());
        // Resumed again, the screen still holds one banner.
        gridRun.pause().resume();
        // The grid, like the gallery, swaps its banner on each resume instead of adding one.
        assertEquals(1, ((ViewGroup) grid.findViewById(R.id.BannerHolder)).getChildCount());

        grid.onBackPressed();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void photosDataKeepsFirstRowPerBucketIdAndPerPath() {
        // A cursor with GalleryActivity's projection columns. Judging by the assertions, each row
        // holds id, path, bucket name, bucket id and file name.
        MatrixCursor rows = new MatrixCursor(GalleryActivity.projections);
        rows.addRow(new Object[]{1L, "/p/a.png", "Pics", "10", "a.png"});
        rows.addRow(new Object[]{2L, "/q/b.png", "Pics", "20", "b.png"});
        rows.addRow(new Object[]{3L, "/p/c.png", "Pics", "10", "c.png"});
        rows.addRow(new Object[]{4L, "/p/a.png", "Pics", "10", "a.png"});

        // With true, one row is kept per bucket id: rows 1 and 2, while row 3 repeats bucket 10.
        List<PhotosModel> folders = PhotosData.getData(true, rows);
        assertEquals(2, folders.size());
        assertEquals("10", folders.get(0).getBucketId());
        assertEquals("/p/a.png", folders.get(0).getImagePath());
        // The URI comes from the row id appended to the external images URI.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
                folders.get(0).getUri());
        assertEquals("20", folders.get(1).getBucketId());

        // The first pass leaves the cursor moved on, so it is rewound for the second pass.
        rows.moveToPosition(-1);
        // With false, rows are kept per path: rows 1 to 3 stay, and row 4 repeats row 1's path.
        List<PhotosModel> images = PhotosData.getData(false, rows);
        assertEquals(3, images.size());
        assertEquals("/p/c.png", images.get(2).getImagePath());
        assertEquals("c.png", images.get(2).getImageName());
    }

    @Test
    public void cameraButtonCapturesToFileProviderUriThenOpensCrop() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // A camera feature plus an activity with an ACTION_IMAGE_CAPTURE filter, so the gallery
        // finds a camera to start.
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Capture");
        pm.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capture);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();

        gallery.findViewById(R.id.cameraBtn).performClick();
        Intent shot = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // A content URI under the app's own authority, so the camera writes into a file the app
        // provides.
        assertEquals(app.getPackageName(), output.getAuthority());

        // The result carries no data. The crop screen gets the output URI chosen before capture,
        // passed on as a string.
        shadowOf(gallery).receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(output.toString(), crop.getStringExtra("imageUri"));
    }

    @Test
    public void cameraButtonWithoutCameraShowsToast() {
        shadowOf(app).grantPermissions(STORAGE);
        // With no camera feature, tapping the button shows a toast and starts no capture.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        gallery.findViewById(R.id.cameraBtn).performClick();
        assertEquals(app.getString(R.string.cameraNoText), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivityForResult());
    }

    @Test
    public void backShowsExitVideoThenFinishesAndDestroyResets() throws Exception {
        UnityAds.setTestFill(true);
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity gallery = controller.get();
        // The ExitAd flag lives in the package name followed by ".Exit".
        SharedPreferences exit = app.getSharedPreferences(app.getPackageName() + ".Exit", 0);
        gallery.onBackPressed();
        // The exit video is on screen, so finishing waits until it closes.
        assertFalse(gallery.isFinishing());
        assertTrue(TestDevice.idleUntil(gallery::isFinishing));
        assertTrue(exit.getBoolean("ExitAd", false));

        controller.pause().stop().destroy();
        // Destroying the gallery clears the ExitAd flag and drops the ad manager singleton.
        assertFalse(exit.getBoolean("ExitAd", true));
        assertNull(StickerAdsManager.getInstance());

        // no video ready: back finishes at once
        UnityAds.setTestFill(false);
        GalleryActivity next = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        next.onBackPressed();
        assertTrue(next.isFinishing());
    }
}
