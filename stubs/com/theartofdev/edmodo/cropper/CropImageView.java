// Stand-in for the image cropper view com.theartofdev.edmodo.cropper.CropImageView (not served
// here): a small working replacement with only the members CropActivity calls. It loads the URI
// off the main thread, shows it fitCenter, rotates it, and crops the largest centred rectangle of
// the fixed ratio (the whole image when the ratio is free), delivered later on the main thread.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Unlike the library's view, whose crop window the user can drag and resize, this stub takes no
 * touch input, so only the aspect-ratio settings decide the crop area.
 */
public class CropImageView extends ImageView {

    public enum CropShape { RECTANGLE, OVAL }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCropImageCompleteListener listener;
    private Bitmap bitmap;
    private CropShape cropShape = CropShape.RECTANGLE;
    private int aspectX = 1, aspectY = 1;
    private boolean fixAspectRatio;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap loaded = null;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    loaded = BitmapFactory.decodeStream(in);
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
                final Bitmap result = loaded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load is only printed and keeps the previous image, with no
                        // listener told, unlike the library, which reports the error to its
                        // set-image listener.
                        if (result != null) setBitmap(result);
                    }
                });
            }
        }).start();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        invalidate();
    }

    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public Pair<Integer, Integer> getAspectRatio() {
        return new Pair<>(aspectX, aspectY);
    }

    public void rotateImage(int degrees) {
        if (bitmap == null || degrees % 360 == 0) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        final Rect rect = source == null ? null : cropRect(source.getWidth(), source.getHeight());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = null;
                try {
                    if (source != null)
                        cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                } catch (Exception | OutOfMemoryError e) {
                    e.printStackTrace();
                }
                final CropResult result = new CropResult(cropped);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onCropImageComplete(CropImageView.this, result);
                    }
                });
            }
        }).start();
    }

    // The largest centred rectangle of the fixed ratio, or the whole image when the ratio is free.
    private Rect cropRect(int width, int height) {
        if (!fixAspectRatio || aspectX <= 0 || aspectY <= 0) return new Rect(0, 0, width, height);
        int w = width, h = height;
        // For a 400x300 image at a fixed 1:1 ratio, 400*1 > 300*1, so w becomes 300 and left is
        // (400-300)/2 = 50, giving the rectangle 50,0 to 350,300; the long products keep large
        // sizes from overflowing.
        if ((long) width * aspectY > (long) height * aspectX) {
            w = Math.max(1, Math.round((float) height * aspectX / aspectY));
        } else {
            h = Math.max(1, Math.round((float) width * aspectY / aspectX));
        }
        int left = (width - w) / 2, top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        // The crop frame, mapped from bitmap pixels to the shown image.
        RectF frame = new RectF(cropRect(bitmap.getWidth(), bitmap.getHeight()));
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        if (cropShape == CropShape.OVAL) canvas.drawOval(frame, framePaint);
        else canvas.drawRect(frame, framePaint);
    }
}
