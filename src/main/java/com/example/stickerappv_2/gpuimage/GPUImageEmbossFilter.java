/*
 * Embossing filter that builds a 3×3 convolution kernel from one intensity value and hands it to
 * its parent convolution filter.
 */
package com.example.stickerappv_2.gpuimage;

public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {

    private float mIntensity;

    public GPUImageEmbossFilter() {
        this(1.0f);
    }

    public GPUImageEmbossFilter(final float intensity) {
        super();
        mIntensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The kernel is built from the stored intensity only after the parent has initialized.
        setIntensity(mIntensity);
    }

    /**
     * Intensity 1 gives the nine values -2, -1, 0, -1, 1, 1, 0, 1, 2 in index order. The centre
     * stays 1, so intensity 0 leaves a kernel with only the centre weight.
     */
    public void setIntensity(final float intensity) {
        mIntensity = intensity;
        float[] mat = new float[9];
        mat[0] = -2.0f * intensity;
        mat[1] = -intensity;
        mat[2] = 0.0f;
        mat[3] = -intensity;
        mat[4] = 1.0f;
        mat[5] = intensity;
        mat[6] = 0.0f;
        mat[7] = intensity;
        mat[8] = 2.0f * intensity;
        setConvolutionKernel(mat);
    }

    public float getIntensity() {
        return mIntensity;
    }

}
