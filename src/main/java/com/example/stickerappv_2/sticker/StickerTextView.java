package com.example.stickerappv_2.sticker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.example.stickerappv_2.R;
import com.example.stickerappv_2.activity.StickerEditorActivity;

/**
 * Text sticker: the text in its colour and font, sized to fill the frame. It keeps the colour and
 * font positions of the text dialog, and its edit handle reopens that dialog on it. The context
 * must be a StickerEditorActivity.
 */
public class StickerTextView extends StickerView {
    private AppCompatTextView textView;
    private String text = "";
    private int colorPos, fontPos;

    public StickerTextView(Context context, boolean isImage) {
        super(context, isImage);
        textView = new AppCompatTextView(context);
        textView.setGravity(Gravity.CENTER);
        // The box has a fixed size, so the text size follows the text's length.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 8, 100, 1, TypedValue.COMPLEX_UNIT_SP);
        setContent(textView);

        ImageView editBtn = addHandle(R.drawable.sticker_ctrl_edit, Gravity.TOP | Gravity.END);
        editBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StickerEditorActivity) getContext()).showTextStickerDialog(textView, colorPos, fontPos);
            }
        });
    }

    public void setText(String text, int color, Typeface typeface, int colorPos, int fontPos) {
        this.text = text;
        this.colorPos = colorPos;
        this.fontPos = fontPos;
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTypeface(typeface);
    }

    public String getText() {
        return text;
    }

    public int getColorPos() {
        return colorPos;
    }

    public int getFontPos() {
        return fontPos;
    }
}
