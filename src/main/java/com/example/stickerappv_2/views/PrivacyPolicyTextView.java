/*
 * A text view that tries to use the fontBtnText.ttf asset as its typeface and always sets the
 * privacy_policy_text colour.
 */
package com.example.stickerappv_2.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.example.stickerappv_2.R;

public class PrivacyPolicyTextView extends AppCompatTextView {

    public PrivacyPolicyTextView(Context context,
                                 AttributeSet attributeSet) {
        super(context, attributeSet);
        // If the asset cannot be loaded, the RuntimeException is caught and the default typeface
        // is kept.
        try {
            Typeface typeface = Typeface
                    .createFromAsset(context.getAssets(),
                            "fontBtnText.ttf");
            this.setTypeface(typeface);
        } catch (RuntimeException e) {
            // Catches if the file does not exist
        }
        // This runs whether or not the font loaded.
        setTextColor(ContextCompat.getColor(context, R.color.privacy_policy_text));
    }
}
