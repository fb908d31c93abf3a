package com.example.stickerappv_2.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.stickerappv_2.R;
import com.example.stickerappv_2.TestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @After
    public void tearDown() {
        TestDevice.reset();
    }

    @Test
    public void listsOneRowPerImageFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestDevice.MediaStoreProvider media = TestDevice.mediaStore();
        media.addImage("1", "Camera", "a.png", TestDevice.png("a.png", 40, 30, Color.RED));
        media.addImage("2", "Screenshots", "b.png", TestDevice.png("b.png", 40, 30, Color.BLUE));
        media.addImage("1", "Camera", "c.png", TestDevice.png("c.png", 40, 30, Color.GREEN));

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.recyclerViewGallery);
        assertTrue(TestDevice.idleUntil(() -> list.getChildCount() == 2));
        assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.gv_title)).getText().toString());
        assertEquals("Screenshots", ((TextView) list.getChildAt(1).findViewById(R.id.gv_title)).getText().toString());
    }
}
