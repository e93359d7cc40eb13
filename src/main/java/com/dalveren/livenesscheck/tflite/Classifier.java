package com.dalveren.livenesscheck.tflite;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalveren.livenesscheck.tflitesupport.image.ops.ResizeOp;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.nnapi.NnApiDelegate;

import tfimage.ImagePipeline;
import tfimage.ImageTensor;
import tflabel.LabeledOutput;
import tfsupport.AssetLoader;
import tfsupport.TensorOperation;
import tfsupport.TensorPipeline;
import tftensor.TensorData;

/**
 * Calls shared inputImage and outputBuffer, so classify() calls must not overlap or follow
 * close().
 */
public abstract class Classifier {
    public enum Device {
        CPU,
        NNAPI
    }

    public enum Model {
        MOBILENET_V2
    }

    public org.tensorflow.lite.a_2 interpreter;
    public List<String> labels;
    public final int inputHeight;
    public final int inputWidth;
    public ImageTensor inputImage;
    public final TensorData outputBuffer;
    public final TensorPipeline postprocessor;
    public NnApiDelegate nnApiDelegate  = null;
    public MappedByteBuffer modelBuffer;

    public abstract String getModelPath();
    public abstract String getLabelsPath();
    public abstract TensorOperation getInputNormalizer();
    public abstract TensorOperation getOutputNormalizer();

    public static Classifier create(Context context,
                                    Model model,
                                    Device device,
                                    int numThreads)
            throws IOException {
        if (model != Model.MOBILENET_V2) {
            throw new UnsupportedOperationException();
        }
        return new MobileNetV2Classifier(context, device, numThreads);
    }

    /**
     * The abstract getters run here, before subclass fields are set. They must not depend on
     * subclass state.
     */
    public Classifier(Context context,
                      Device device,
                      int numThreads)
            throws IOException {
        modelBuffer = AssetLoader.loadMappedFile(context, getModelPath());
        org.tensorflow.lite.a_2.a_3 options = new org.tensorflow.lite.a_2.a_3();
        switch (device) {
            case NNAPI:
                // The delegate is kept so that close() can release it.
                nnApiDelegate = new NnApiDelegate();
                options.a(nnApiDelegate);
                break;
            case CPU:
                break;
        }
        options.b(numThreads);
        interpreter = new org.tensorflow.lite.a_2(modelBuffer, options);

        labels = AssetLoader.loadLabels(context, getLabelsPath());

        // The shape is read with batch first: height at index 1, width at index 2.
        int[] inputShape = interpreter.b(0).s();
        inputHeight = inputShape[1];
        inputWidth = inputShape[2];

        DataType inputDataType = interpreter.b(0).g();
        int[] outputShape = interpreter.c(0).s();
        DataType outputDataType = interpreter.c(0).g();

        inputImage = new ImageTensor(inputDataType);
        // This fixed-size buffer is reused on every run.
        outputBuffer = TensorData.createFixedSize(outputShape, outputDataType);

        postprocessor = new TensorPipeline.Builder()
                .add(getOutputNormalizer())
                .build();
    }

    /**
     * The interpreter is closed before the delegate it was built with. Nulling both makes a second
     * close() do nothing.
     */
    public void close() {
        if (interpreter != null) {
            interpreter.close();
            interpreter = null;
        }
        if (nnApiDelegate != null) {
            nnApiDelegate.close();
            nnApiDelegate = null;
        }
        modelBuffer = null;
    }

    // Loads the bitmap into the input tensor, resized to the model's 224x224 input and normalized.
    public final ImageTensor preprocess(Bitmap bitmap, int rotation) {
        inputImage.load(bitmap);
        ImagePipeline imageProcessor =
                new ImagePipeline.Builder()
                        .addImageOperation(new ResizeOp(
                                224,
                                224,
                                ResizeOp.ResizeMethod.NEAREST_NEIGHBOR))
                        .addTensorOperation(getInputNormalizer())
                        .build();

        return imageProcessor.process(inputImage);
    }

    public Map<String, Float> classify(Bitmap bitmap, int rotation) {
        inputImage = preprocess(bitmap, rotation);
        // rewind resets the position the previous run advanced, so output is written from the
        // start.
        interpreter.e(inputImage.getBuffer(), ((Buffer) outputBuffer.getBuffer()).rewind());

        // Labels pair with output values by position. The label count must match the output size.
        Map<String, Float> labeledProbability =
                new LabeledOutput(labels,
                        postprocessor
                                .process(outputBuffer))
                        .toMap();
        return labeledProbability;
    }
}
