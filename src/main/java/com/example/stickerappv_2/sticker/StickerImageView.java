package com.example.stickerappv_2.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image sticker: one sticker drawable, fitted inside the frame.
 */
public class StickerImageView extends StickerView {
    private ImageView imageView;

    public StickerImageView(Context context, boolean isImage) {
        super(context, isImage);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContent(imageView);
    }

    /**
     * The name becomes the content description of the image.
     */
    public void setImageDrawable(Drawable drawable, String name) {
        imageView.setImageDrawable(drawable);
        imageView.setContentDescription(name);
    }
}
