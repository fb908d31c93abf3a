/*
 * Keeps app-wide state in one lazily created instance: the sticker and font counts, references to
 * the two gallery screens, and a probe that counts numbered drawables.
 */
package com.example.stickerappv_2.helper;

import android.content.Context;

import com.example.stickerappv_2.gallery.GalleryActivity;
import com.example.stickerappv_2.gallery.ImagesGridActivity;

//общие данные приложения (одиночка)
public class Constants {
    private static Constants instance;

    public int stickerCount;
    public int fontCount;
    public GalleryActivity galleryActivity;
    public ImagesGridActivity imagesGridActivity;

    public static Constants getInstance() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    //число drawable с именами prefix + 0, prefix + 1, ... подряд
    public int listRaw(String prefix, Context context) {
        int count = 0;
        // getIdentifier yields 0 for a missing name, so counting stops at the first gap: with
        // prefix0, prefix1 and prefix3 present, the result is 2.
        while (context.getResources().getIdentifier(prefix + count, "drawable", context.getPackageName()) != 0) {
            count++;
        }
        return count;
    }
}
