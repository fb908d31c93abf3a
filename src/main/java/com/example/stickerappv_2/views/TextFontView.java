/*
 * A text view that tries to use the fontBtnText.ttf asset typeface and leaves all other styling to
 * its XML attributes.
 */
package com.example.stickerappv_2.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextFontView extends AppCompatTextView {

    public TextFontView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // A RuntimeException from loading the asset is caught, which leaves the inherited typeface
        // in place.
        try {
            Typeface typeface = Typeface
                    .createFromAsset(context.getAssets(),
                            "fontBtnText.ttf");
            this.setTypeface(typeface);
        } catch (RuntimeException e) {
            // Catches if the file does not exist
        }
    }
}
