// Stand-in for the GPU filter library (an OpenGL renderer these machines cannot run): a plain
// class with only the called members; the renderer is not rebuilt, so the picture comes back as given.
package com.example.stickerappv_2.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
    }

    public void setImage(Bitmap bitmap) {
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap;
    }
}
