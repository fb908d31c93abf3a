// Stand-in for the GPU filter library (an OpenGL renderer these machines cannot run): see GPUImage.
package com.example.stickerappv_2.gpuimage;

public class GPUImageFalseColorFilter extends GPUImageFilter {
    public GPUImageFalseColorFilter(float firstRed, float firstGreen, float firstBlue, float secondRed, float secondGreen, float secondBlue) {
    }
}
