/*
 * Tests the settings screen: its theme toggle and its links. The theme test opens the gallery
 * first, moves to settings through the gallery's settings button, and stops the gallery as a
 * covered activity would be; flipping the toggle must restyle settings at once but the gallery
 * only when it comes back through restart and resume. The link test clicks each holder and reads
 * the started intents from the shadow activity one by one, then opens the privacy policy screen
 * and checks its texts carry clickable links and that back finishes it.
 */
package com.example.stickerappv_2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.example.stickerappv_2.R;
import com.example.stickerappv_2.TestDevice;
import com.example.stickerappv_2.gallery.GalleryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        TestDevice.reset();
    }

    @Test
    public void themeToggleRethemesSettingsAtOnceAndGalleryOnResume() {
        Application app = RuntimeEnvironment.getApplication();
        // The gallery needs the storage permission and a MediaStore to query, here an empty one,
        // to set up.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestDevice.mediaStore();
        ActivityController<GalleryActivity> galleryController = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity gallery = galleryController.get();
        gallery.findViewById(R.id.settingsBtn).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping the gallery puts it in the state a screen covered by settings is
        // in, so its return later runs the restart path.
        galleryController.pause().stop();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        // The colours are named as they stand in the resources: colour 1 is the one shown before
        // the toggle, colour 0 the one after it.
        int dark = ContextCompat.getColor(app, R.color.pick_image_text_color_1);
        int light = ContextCompat.getColor(app, R.color.pick_image_text_color_0);
        ToggleButton toggle = settings.findViewById(R.id.themeToggle);
        TextView themeText = settings.findViewById(R.id.themeText);
        assertFalse(toggle.isChecked());
        assertEquals(dark, themeText.getCurrentTextColor());

        toggle.performClick();
        // The default -1 makes a missing entry fail; the toggle must have written 0 under ThemeKey
        // in the ThemeSpName preferences.
        assertEquals(0, app.getSharedPreferences(app.getString(R.string.ThemeSpName), Context.MODE_PRIVATE)
                .getInt(app.getString(R.string.ThemeKey), -1));
        assertEquals(light, themeText.getCurrentTextColor());
        // The shadow records which resource the new background was inflated from, so the theme's
        // gradient drawable can be checked by id.
        assertEquals(R.drawable.background_gradient_0,
                shadowOf(settings.findViewById(R.id.app_bg).getBackground()).getCreatedFromResId());

        TextView galleryTitle = gallery.findViewById(R.id.titleGallery);
        // The stopped gallery keeps the old colour until it is resumed and reads the stored theme
        // again.
        assertEquals(dark, galleryTitle.getCurrentTextColor());
        galleryController.restart().start().resume();
        assertEquals(light, galleryTitle.getCurrentTextColor());
    }

    @Test
    public void linksShareAndPrivacyPolicy() {
        // Settings is built without an intent here, as it needs none for its links.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(settings);

        settings.findViewById(R.id.moreAppsHolder).performClick();
        // Each click starts exactly one activity, so each getNextStartedActivity returns the
        // intent of the click just made.
        Intent moreApps = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals(settings.getString(R.string.moreAppsLink), moreApps.getDataString());

        settings.findViewById(R.id.rateHolder).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(settings.getString(R.string.rateLink), rate.getDataString());

        settings.findViewById(R.id.shareHolder).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND inside a chooser, and the shared text is the same link as
        // rate.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(settings.getString(R.string.rateLink), send.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.privacyHolder).performClick();
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        // Both texts need LinkMovementMethod and at least one URLSpan for their links to react to
        // taps.
        for (int id : new int[]{R.id.txtPrivacyPolicyBody, R.id.txtPrivacyPolicyLink}) {
            TextView text = policy.findViewById(id);
            assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
            assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length > 0);
        }
        // Back must finish the policy screen.
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }
}
