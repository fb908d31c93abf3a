/*
 * Checks under Robolectric that ThemeData starts at theme number 1 and that each setThemeNumber
 * call flips it between 1 and 0. It also checks that once 2 has been written straight into its
 * preferences, one more call leaves a value that a new instance reads as 0.
 */
package com.example.stickerappv_2.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.example.stickerappv_2.R;
import com.example.stickerappv_2.TestDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeDataTest {

    @After
    public void tearDown() {
        TestDevice.reset();
    }

    @Test
    public void defaultIsOneAndSwitchingGoesBothWays() {
        Application app = RuntimeEnvironment.getApplication();
        ThemeData theme = new ThemeData(app);
        assertEquals(1, theme.getThemeNumber());
        theme.setThemeNumber();
        assertEquals(0, theme.getThemeNumber());
        theme.setThemeNumber();
        assertEquals(1, theme.getThemeNumber());

        // Writes 2 under the theme key directly, with a synchronous commit, so the next toggle
        // starts from a stored value outside 0 and 1.
        app.getSharedPreferences(app.getString(R.string.ThemeSpName), Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.ThemeKey), 2).commit();
        theme.setThemeNumber();
        // A fresh ThemeData is used so the check does not rest on the first instance's fields.
        assertEquals(0, new ThemeData(app).getThemeNumber());
    }
}
