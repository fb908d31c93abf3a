/*
 * Draws a filled circle with an optional thin ring around it, both centred on top of the image the
 * base class draws. The constructors set up two paints, with the ring's colour chosen from the
 * current theme number. onSizeChanged works out the centre and radii from the view's size, and
 * onDraw reads them. setCircleColor and setFlagRing change what is drawn and request a redraw.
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

public class CircleShapeCustomView extends AppCompatImageView {
    private Paint paint;
    private Paint ringPaint;
    private int radiusCircle;
    private int radiusRing;
    private int cy;
    private int cx;
    private int circleColor;
    private boolean flagRing;
    private boolean innerCircleFlag;
    private int strokeWidth;

    public CircleShapeCustomView(Context context) {
        super(context);
        init(context);
    }

    public CircleShapeCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        ringPaint = new Paint();
        paint.setAntiAlias(true);
        // The fill colour starts as selected_color until setCircleColor replaces it.
        circleColor = ContextCompat.getColor(context, R.color.selected_color);

        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is in pixels. onSizeChanged subtracts it, so the ring's outer edge
        // stays inside the view.
        strokeWidth = 3;
        ringPaint.setStrokeWidth(strokeWidth);
        ThemeData themeData = new ThemeData(context);
        // Theme number 0 picks dialog_bg_1, and any other number picks dialog_bg_0.
        int ringColor = themeData.getThemeNumber() == 0 ?
                R.color.dialog_bg_1 :
                R.color.dialog_bg_0;
        ringPaint.setColor(ContextCompat.getColor(context, ringColor));
        flagRing = false;
        // By default only the filled circle is drawn. No setter in this class changes
        // innerCircleFlag.
        innerCircleFlag = true;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setFlagRing(boolean flagRing) {
        // The view redraws only when the value actually changes, so repeated calls with the same
        // flag cost nothing.
        if (this.flagRing != flagRing) {
            this.flagRing = flagRing;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, w=100 and h=80 give (80-3)/2 = 38 after integer division. The inner radius
        // is then (int)(38*0.85) = 32, which leaves a gap between the fill and the ring.
        radiusRing = (Math.min(w, h) - strokeWidth) / 2;
        radiusCircle = (int) (radiusRing * 0.85f);
        cx = w / 2;
        cy = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base class draws the image first, so both circles are painted over it.
        super.onDraw(canvas);
        // The colour is applied at draw time, so a value set by setCircleColor takes effect on the
        // next invalidate.
        paint.setColor(circleColor);
        if (innerCircleFlag) {
            canvas.drawCircle(cx, cy, radiusCircle, paint);
        }
        if (flagRing) {
            canvas.drawCircle(cx, cy, radiusRing, ringPaint);
        }
    }
}
