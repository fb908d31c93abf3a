// Stand-in for the GPU filter library (an OpenGL renderer these machines cannot run): see GPUImage.
package com.example.stickerappv_2.gpuimage;

public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {
    public void setConvolutionKernel(float[] convolutionKernel) {
    }
}
