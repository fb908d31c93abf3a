/*
 * Declares two native conversions from YUV bytes into an int pixel array, and loads their native
 * library when the class initializes.
 */
package com.example.stickerappv_2.gpuimage;

public class GPUImageNativeLibrary {
    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);

    public static native void YUVtoARBG(byte[] yuv, int width, int height, int[] out);

    static {
        System.loadLibrary("com.tpc.pipcameratemplate.gpuimage-library");
    }
}
