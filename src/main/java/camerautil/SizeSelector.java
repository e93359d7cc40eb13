package camerautil;

import androidx.annotation.NonNull;

import java.util.SortedSet;

import camera2.AspectRatio;
import camera2.Resolution;
import camera2.ResolutionGroups;

/**
 * Picks camera sizes: a ratio for the preview, the preview size within a ratio and the recorded
 * video size. Surface sizes are given as the view has them (portrait), camera sizes landscape.
 */
public final class SizeSelector {

    /** The ratio that the surface has, or else the ratio of the sizes closest to it. */
    public static AspectRatio selectFullScreen(ResolutionGroups sizes, Resolution surfaceSize, boolean sameOrientation) {
        Resolution landscape = landscape(surfaceSize, sameOrientation);
        float target = (float) landscape.getWidth() / landscape.getHeight();
        AspectRatio best = null;
        for (AspectRatio ratio : sizes.getRatios()) {
            if (best == null || Math.abs(ratio.toFloat() - target) < Math.abs(best.toFloat() - target)) {
                best = ratio;
            }
        }
        return best == null ? AspectRatio.of(landscape.getWidth(), landscape.getHeight()) : best;
    }

    /** The given ratio when the camera has it, else the closest ratio it has. */
    public static AspectRatio selectByRatio(ResolutionGroups sizes, AspectRatio ratio) {
        if (sizes.containsRatio(ratio)) {
            return ratio;
        }
        AspectRatio best = ratio;
        float bestDistance = Float.MAX_VALUE;
        for (AspectRatio candidate : sizes.getRatios()) {
            float distance = Math.abs(candidate.toFloat() - ratio.toFloat());
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        return best;
    }

    /** The smallest size that covers the surface, or the largest one when none does. */
    public static Resolution selectPreviewSize(SortedSet<Resolution> sizes, Resolution surfaceSize, boolean sameOrientation) {
        Resolution landscape = landscape(surfaceSize, sameOrientation);
        if (sizes == null || sizes.isEmpty()) {
            return landscape;
        }
        for (Resolution size : sizes) {
            if (size.getWidth() >= landscape.getWidth() && size.getHeight() >= landscape.getHeight()) {
                return size;
            }
        }
        return sizes.last();
    }

    /**
     * The expected size when the camera records it; else the largest size of the ratio not above
     * the expected one, else the smallest of the ratio, else the expected size.
     */
    @NonNull
    public static Resolution selectVideoSize(ResolutionGroups sizes, AspectRatio ratio, @NonNull Resolution expected) {
        SortedSet<Resolution> ofRatio = sizes.getSizes(ratio);
        if (ofRatio == null || ofRatio.isEmpty()) {
            return expected;
        }
        if (ofRatio.contains(expected)) {
            return expected;
        }
        Resolution best = null;
        for (Resolution size : ofRatio) {
            if (size.compareTo(expected) <= 0) {
                best = size;
            }
        }
        return best != null ? best : ofRatio.first();
    }

    private static Resolution landscape(Resolution size, boolean sameOrientation) {
        if (sameOrientation || size.getWidth() >= size.getHeight()) {
            return size;
        }
        return new Resolution(size.getHeight(), size.getWidth());
    }
}
