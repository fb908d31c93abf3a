package com.example.stickerappv_2.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.stickerappv_2.R;

import java.util.ArrayList;

/**
 * Base of the image and text stickers: a fixed-size box with one content view, a frame and
 * handles. Dragging the body moves it, the scale handle scales and rotates it around its centre,
 * the delete handle removes it from its parent. The frame and handles show only while the
 * controls are visible.
 */
public class StickerView extends FrameLayout {
    private static final int HANDLE_DP = 30;
    private static final int FRAME_DP = 2;
    private static final int FRAME_COLOR = 0xFF3F51B5;
    private static final float MIN_SCALE = 0.4f;
    private static final float MAX_SCALE = 5.0f;

    private final ArrayList<ImageView> handles = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int handleSize;
    private View content;
    private boolean controlsVisible;

    // Start of a body drag, in screen coordinates
    private float downRawX, downRawY, startX, startY;
    // Start of a scale/rotate drag
    private float centerX, centerY, startDist, startAngle, startScale, startRotation;

    /**
     * isImage picks the box size: a square for an image sticker, a wide box for a text sticker.
     * The size is set as layout params at once, so the caller can centre the sticker before
     * adding it.
     */
    public StickerView(Context context, boolean isImage) {
        super(context);
        handleSize = dp(HANDLE_DP);
        setLayoutParams(new ConstraintLayout.LayoutParams(dp(isImage ? 160 : 240), dp(isImage ? 160 : 120)));
        // Handles are kept at a constant size while the box scales, so they may reach past it.
        setClipChildren(false);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(FRAME_COLOR);

        ImageView deleteBtn = addHandle(R.drawable.sticker_ctrl_delete, Gravity.TOP | Gravity.START);
        deleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(StickerView.this);
                }
            }
        });
        ImageView scaleBtn = addHandle(R.drawable.sticker_ctrl_scale, Gravity.BOTTOM | Gravity.END);
        scaleBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onScaleTouch(event);
            }
        });
    }

    /**
     * Adds the content view inside the frame; the handles sit on the frame's corners.
     */
    protected void setContent(View content) {
        this.content = content;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        // Index 0 keeps the content below the handles.
        addView(content, 0, lp);
    }

    /**
     * Adds a handle at the given corner, shown and hidden with the other controls.
     */
    protected ImageView addHandle(int drawable, int gravity) {
        ImageView handle = new ImageView(getContext());
        handle.setImageResource(drawable);
        handle.setVisibility(controlsVisible ? VISIBLE : GONE);
        addView(handle, new LayoutParams(handleSize, handleSize, gravity));
        handles.add(handle);
        return handle;
    }

    public void shortcutsVisible(boolean visible) {
        controlsVisible = visible;
        for (ImageView handle : handles) {
            handle.setVisibility(visible ? VISIBLE : GONE);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                shortcutsVisible(true);
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are not affected by this view's own scale and rotation.
                setX(startX + event.getRawX() - downRawX);
                setY(startY + event.getRawY() - downRawY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Scales by the finger's distance from the centre and rotates by its angle around it,
     * both relative to where the drag started.
     */
    private boolean onScaleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pivot is the centre, so the centre stays put while scaling and rotating.
                int[] parentPos = new int[2];
                if (getParent() != null) {
                    ((View) getParent()).getLocationOnScreen(parentPos);
                }
                centerX = parentPos[0] + getX() + getWidth() / 2.0f;
                centerY = parentPos[1] + getY() + getHeight() / 2.0f;
                startDist = distance(event);
                startAngle = angle(event);
                startScale = getScaleX();
                startRotation = getRotation();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDist > 0) {
                    float scale = startScale * distance(event) / startDist;
                    setStickerScale(Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)));
                }
                setRotation(startRotation + angle(event) - startAngle);
                return true;
        }
        return true;
    }

    private void setStickerScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
        // Handles keep their size on screen.
        for (ImageView handle : handles) {
            handle.setScaleX(1 / scale);
            handle.setScaleY(1 / scale);
        }
        invalidate();
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        // The frame goes over the content and under the handles.
        if (child == content && controlsVisible) {
            float inset = handleSize / 2.0f;
            framePaint.setStrokeWidth(dp(FRAME_DP) / getScaleX());
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
        }
        return more;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
