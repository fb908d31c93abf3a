/*
 * Draws only a thin theme-coloured ring centred on top of the image, and shows it when
 * setInnerCircleFlag(true) is set. The ring's centre and radius are worked out in onSizeChanged
 * and read in onDraw. The paint and its colour are fixed once in init.
 */
package com.example.stickerappv_2.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.example.stickerappv_2.R;
import com.example.stickerappv_2.helper.ThemeData;

public class CircleShapeFontView extends AppCompatImageView {
    private Paint ringPaint;
    private int radiusRing;
    private int cy;
    private int cx;
    private int circleColor;
    private boolean innerCircleFlag;
    private int strokeWidth;

    public CircleShapeFontView(Context context) {
        super(context);
        init(context);
    }

    public CircleShapeFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ringPaint = new Paint();
        // circleColor is assigned here but is never used for drawing in this class.
        circleColor = ContextCompat.getColor(context, R.color.selected_color);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        strokeWidth = 3;
        ringPaint.setStrokeWidth(strokeWidth);
        ThemeData themeData = new ThemeData(context);
        int ringColor = themeData.getThemeNumber() == 0 ?
                R.color.dialog_bg_1 :
                R.color.dialog_bg_0;
        ringPaint.setColor(ContextCompat.getColor(context, ringColor));
        // The ring starts hidden, so a new view shows only its image.
        innerCircleFlag = false;
    }

    public void setInnerCircleFlag(boolean innerCircleFlag) {
        // The view redraws only on a real change of the flag.
        if (this.innerCircleFlag != innerCircleFlag) {
            this.innerCircleFlag = innerCircleFlag;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 60x60 view gives (60-3)/2 = 28. The centre is then (30, 30), so the
        // 3-pixel stroke stays inside the bounds.
        radiusRing = (Math.min(w, h) - strokeWidth) / 2;
        cx = w / 2;
        cy = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Despite its name, this flag controls whether the ring is drawn.
        if (innerCircleFlag) {
            canvas.drawCircle(cx, cy, radiusRing, ringPaint);
        }
    }
}
