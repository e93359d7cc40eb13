/*
 * Wraps a TensorFlow Lite image classifier. The constructor maps the model file named by the
 * subclass, builds an Interpreter (optionally with an NNAPI delegate), loads the labels and sizes
 * its buffers from the model's first input and output tensors. classify resizes and normalizes a
 * bitmap, runs the interpreter into the reused output buffer, and maps each label to its
 * normalized score. close releases the interpreter and delegate; any classify after it fails on
 * the null interpreter.
 */
package com.dalveren.livenesscheck.tflite;

import android.content.Context;
import android.graphics.Bitmap;

import org.tensorflow.lite.support.image.ops.ResizeOp;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.nnapi.NnApiDelegate;

import org.tensorflow.lite.support.common.FileUtil;
import org.tensorflow.lite.support.common.TensorOperator;
import org.tensorflow.lite.support.common.TensorProcessor;
import org.tensorflow.lite.support.image.ImageProcessor;
import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.label.TensorLabel;
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer;

public abstract class Classifier {
    public enum Device {
        CPU,
        NNAPI
    }

    public enum Model {
        MOBILENET_V2
    }

    public Interpreter interpreter;
    public List<String> labels;
    public final int inputHeight;
    public final int inputWidth;
    public TensorImage inputImage;
    public final TensorBuffer outputBuffer;
    public final TensorProcessor postprocessor;
    public NnApiDelegate nnApiDelegate  = null;
    public MappedByteBuffer modelBuffer;

    public abstract String getModelPath();
    public abstract String getLabelsPath();
    public abstract TensorOperator getInputNormalizer();
    public abstract TensorOperator getOutputNormalizer();

    /**
     * Only MOBILENET_V2 is handled; any other value throws UnsupportedOperationException.
     */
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
     * The abstract getters run from this constructor before any subclass constructor body, so
     * overrides must not depend on subclass fields.
     */
    public Classifier(Context context,
                      Device device,
                      int numThreads)
            throws IOException {
        modelBuffer = FileUtil.loadMappedFile(context, getModelPath());
        Interpreter.Options options = new Interpreter.Options();
        // CPU adds no delegate; the NNAPI delegate is kept in a field so that close() can release
        // it after the interpreter.
        switch (device) {
            case NNAPI:
                nnApiDelegate = new NnApiDelegate();
                options.addDelegate(nnApiDelegate);
                break;
            case CPU:
                break;
        }
        options.setNumThreads(numThreads);
        interpreter = new Interpreter(modelBuffer, options);

        labels = FileUtil.loadLabels(context, getLabelsPath());

        // The shape is read as [batch, height, width, channels]; for example, [1, 224, 224, 3]
        // gives a height of 224 and a width of 224.
        int[] inputShape = interpreter.getInputTensor(0).shape();
        inputHeight = inputShape[1];
        inputWidth = inputShape[2];

        DataType inputDataType = interpreter.getInputTensor(0).dataType();
        int[] outputShape = interpreter.getOutputTensor(0).shape();
        DataType outputDataType = interpreter.getOutputTensor(0).dataType();

        inputImage = new TensorImage(inputDataType);
        // Allocated once and reused by every classify call, so calls on one instance must not
        // overlap.
        outputBuffer = TensorBuffer.createFixedSize(outputShape, outputDataType);

        postprocessor = new TensorProcessor.Builder()
                .add(getOutputNormalizer())
                .build();
    }

    /**
     * Nulling the fields makes a repeated close a no-op.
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
    public final TensorImage preprocess(Bitmap bitmap, int rotation) {
        inputImage.load(bitmap);
        // The processor is rebuilt on every call, so getInputNormalizer() is invoked each time.
        ImageProcessor imageProcessor =
                new ImageProcessor.Builder()
                        .add(new ResizeOp(
                                224,
                                224,
                                ResizeOp.ResizeMethod.NEAREST_NEIGHBOR))
                        .add(getInputNormalizer())
                        .build();

        return imageProcessor.process(inputImage);
    }

    public Map<String, Float> classify(Bitmap bitmap, int rotation) {
        // inputImage is reassigned to the processed result, which the next preprocess call then
        // loads into.
        inputImage = preprocess(bitmap, rotation);
        // rewind sets the output position back to 0 so the interpreter writes from the start on
        // each reuse; casting to Buffer avoids binding to the ByteBuffer override added in Java 9.
        interpreter.run(inputImage.getBuffer(), ((Buffer) outputBuffer.getBuffer()).rewind());

        // TensorLabel pairs labels with output values by position, so the labels file must have
        // one entry per output class.
        Map<String, Float> labeledProbability =
                new TensorLabel(labels,
                        postprocessor
                                .process(outputBuffer))
                        .getMapWithFloatValue();
        return labeledProbability;
    }
}
