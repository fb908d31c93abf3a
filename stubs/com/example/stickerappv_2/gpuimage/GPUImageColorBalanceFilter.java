// Stand-in for the GPU filter library (an OpenGL renderer these machines cannot run): see GPUImage.
package com.example.stickerappv_2.gpuimage;

public class GPUImageColorBalanceFilter extends GPUImageFilter {
}
