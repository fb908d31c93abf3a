// Stand-in for the GPU filter library (an OpenGL renderer these machines cannot run): see GPUImage.
package com.example.stickerappv_2.gpuimage;

import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            input.close();
        } catch (IOException e) {
        }
    }
}
