package com.dalveren.livenesscheck.tflite;

import android.content.Context;

import java.io.IOException;

import tfops.NormalizeOperation;
import tfsupport.TensorOperation;

public class MobileNetV2Classifier extends Classifier {

    public MobileNetV2Classifier(Context context, Device device, int numThreads) throws IOException {
        super(context, device, numThreads);
    }

    @Override
    public String getModelPath() {
        // Asset names are read by the base constructor before this class's constructor body runs,
        // so they return constants.
        return  "mix_v0.16_mobilenetv2_224_0ok_1blur_2block_3bright_4dark_FP16.tflite";
    }

    @Override
    public String getLabelsPath() {
        // Line order in this file must follow the model's output order.
        return "labels_blur.txt";
    }

    @Override
    public TensorOperation getInputNormalizer() {
        return new NormalizeOperation(0.0f, 255.0f);
    }

    @Override
    public TensorOperation getOutputNormalizer() {
        return new NormalizeOperation(0.0f, 1.0f);
    }

}
