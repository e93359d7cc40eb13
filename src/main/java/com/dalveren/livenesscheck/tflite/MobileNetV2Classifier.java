/*
 * Supplies Classifier with the MobileNetV2 model and label asset names, plus its input and output
 * normalizers.
 */
package com.dalveren.livenesscheck.tflite;

import android.content.Context;

import java.io.IOException;

import org.tensorflow.lite.support.common.TensorOperator;
import org.tensorflow.lite.support.common.ops.NormalizeOp;

public class MobileNetV2Classifier extends Classifier {

    public MobileNetV2Classifier(Context context, Device device, int numThreads) throws IOException {
        super(context, device, numThreads);
    }

    @Override
    public String getModelPath() {
        // The path is resolved as an asset name by FileUtil inside the superclass constructor.
        return  "mix_v0.16_mobilenetv2_224_0ok_1blur_2block_3bright_4dark_FP16.tflite";
    }

    @Override
    public String getLabelsPath() {
        return "labels_blur.txt";
    }

    @Override
    public TensorOperator getInputNormalizer() {
        // Mean 0 and std 255 map pixels from 0..255 to 0..1; for example, 255 becomes 1.0 and 128
        // becomes about 0.502.
        return new NormalizeOp(0.0f, 255.0f);
    }

    @Override
    public TensorOperator getOutputNormalizer() {
        // Mean 0 and std 1 leave the output scores unchanged.
        return new NormalizeOp(0.0f, 1.0f);
    }

}
