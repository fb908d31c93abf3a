// Stand-in for the GPU filter library (an OpenGL renderer these machines cannot run): see GPUImage.
package com.example.stickerappv_2.gpuimage;

import android.graphics.PointF;

public class GPUImageBulgeDistortionFilter extends GPUImageFilter {
    public GPUImageBulgeDistortionFilter(float radius, float scale, PointF center) {
    }
}
