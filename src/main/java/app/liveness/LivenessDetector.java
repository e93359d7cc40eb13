/*
 * Collects face measurements frame by frame and decides, from the whole history, whether a blink,
 * a mouth movement, a nose-to-lip shift or a head turn happened. Each addFrameData call adds one
 * value per signal to parallel lists. Each check sorts the values into high (1) and low (0) states
 * using two thresholds, then reports true when two neighbouring states differ. Most checks also
 * reject the result when another signal's max-minus-min range is too large. Thresholds come from a
 * Config at construction, and clearData starts a new history.
 */
package app.liveness;

import static java.lang.Math.abs;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

import androidx.annotation.Nullable;

import com.dalveren.livenesscheck.data.Config;

import java.util.ArrayList;

import face.FaceFrame;
import face.LandmarkPoint;

public class LivenessDetector {
    /**
     * Each addFrameData call adds one entry to every list, so index i is the same frame in all of
     * them; headPoseValues holds the face height, which later scales the vertical mouth offsets.
     */
    public ArrayList<Float> headPoseValues;
    public ArrayList<Float> eyeOpenValues;
    public ArrayList<Float> yawValues;
    public ArrayList<Float> mouthWidthRatios; // 嘴
    public ArrayList<Float> mouthYDiffs; // 嘴
    public ArrayList<Float> noseEyeDistances; // 鼻
    public ArrayList<Float> mouthYValues;

    /**
     * loadConfig overwrites these defaults in the constructor, so the values in effect always come
     * from a Config.
     */
    public float yawUpperThreshold = 20;
    public float yawLowerThreshold = 15;
    public float yawDiffThreshold = 40;

    public float eyeOpenTopThreshold = 0.7f;
    public float eyeOpenBottomThreshold = 0.51f;

    public float marDiffThreshold = 0.25f;
    public float marLowerThreshold = 0.11f;
    public float marUpperThreshold = 0.16f;

    public float eyeNoseDistThreshold = 0.5f;
    public float eyeNoseDistUpperThreshold = 0.1f;
    public float eyeNoseDistLowerThreshold = 0.09f;
    public float relativeMouthDistYDiffThreshold = 0.15f;

    /**
     * Every check returns false until more than this many frames are stored; even past that,
     * hasTransition still needs three classified frames.
     */
    public int skipFrames = 0;

    /**
     * A null config falls back to a default-constructed Config inside loadConfig.
     */
    public LivenessDetector(@Nullable Config config) {
        loadConfig(config);

        headPoseValues = new ArrayList<>();
        eyeOpenValues = new ArrayList<>();
        yawValues = new ArrayList<>();
        mouthWidthRatios = new ArrayList<>();
        mouthYDiffs = new ArrayList<>();
        noseEyeDistances = new ArrayList<>();
        mouthYValues = new ArrayList<>();
    }

    public void addFrameData(FaceFrame frame) {
        headPoseValues.add(frame.getFaceHeight());
        eyeOpenValues.add((frame.getLeftEyeOpenProbability() + frame.getRightEyeOpenProbability()) / 2);
        yawValues.add(frame.getYawAngle());

        float[] x_pos = new float[12];
        float[] y_pos = new float[12];

        // Landmark types are used directly as array indices, so each must be 0 to 11 or an
        // ArrayIndexOutOfBoundsException is thrown; a type missing from the frame keeps coordinate
        // 0, and a repeated type keeps its last position.
        for (LandmarkPoint liveness : frame.getLandmarks()) {
            x_pos[liveness.getType()] = liveness.getPosition().x;
            y_pos[liveness.getType()] = liveness.getPosition().y;
        }

        // Ratio of the distance from point 0 to point 6 over the distance from point 5 to point
        // 11; if 5 and 11 coincide the divisor is 0 and the ratio becomes Infinity or NaN.
        float mar = (float) sqrt((x_pos[0] - x_pos[6]) * (x_pos[0] - x_pos[6]) +
                (y_pos[0] - y_pos[6]) * (y_pos[0] - y_pos[6])) /
                (float) sqrt((x_pos[5] - x_pos[11]) * (x_pos[5] - x_pos[11]) +
                        (y_pos[5] - y_pos[11]) * (y_pos[5] - y_pos[11]));

        mouthWidthRatios.add(mar);

        float meanMouthYPos = (y_pos[5] + y_pos[11]) / 2;
        mouthYValues.add(meanMouthYPos);

        // distance of point 6 from the line through points 4 and 10, relative to the length of that segment
        double slope = (y_pos[4] - y_pos[10]) / (x_pos[4] - x_pos[10] + pow(10, -10));
        // The line passes through point 4, so intercept = y4 - slope * x4.
        double intercept = -(y_pos[4] * -1.0 + x_pos[4] * slope);
        float distNoseUpperLip =
                (float) sqrt((x_pos[4] - x_pos[10]) * (x_pos[4] - x_pos[10]) + (y_pos[4] - y_pos[10]) * (y_pos[4] - y_pos[10]));
        // Point-to-line distance |slope*x6 - y6 + intercept| / sqrt(slope² + 1), divided by the
        // 4-to-10 length so the value does not depend on face size.
        float distNoseMouthLine = (float) abs(((slope * x_pos[6] - y_pos[6] + intercept) / sqrt(slope * slope + 1)) / distNoseUpperLip);

        noseEyeDistances.add(distNoseMouthLine);

        // The list always holds the new entry here, so the size test always passes; mouthYDiffs is
        // rebuilt every frame because a new minimum shifts all earlier offsets. Example: mouth y
        // 100, 104, 98 with face height 200 gives 0.01, 0.03, 0.
        float yMin = min(mouthYValues);
        if (mouthYValues.size() > 0) {
            mouthYDiffs.clear();
            for (int i = 0; i < mouthYValues.size(); i++) {
                float diff = (mouthYValues.get(i) - yMin) / headPoseValues.get(i);
                mouthYDiffs.add(diff);
            }
        }
    }

    /**
     * Without this between attempts, the min, max and transition checks would still include frames
     * from earlier attempts.
     */
    public void clearData() {
        headPoseValues.clear();
        eyeOpenValues.clear();
        yawValues.clear();
        mouthWidthRatios.clear();
        mouthYDiffs.clear();
        noseEyeDistances.clear();
        mouthYValues.clear();
    }

    /**
     * Eye probabilities are compared as absolute values, not relative to a minimum. Example with
     * thresholds 0.7 and 0.51: values 0.9, 0.6, 0.3, 0.95 classify as [1, 0, 1]; 0.6 falls between
     * the thresholds and is dropped, and 1→0 is a transition.
     */
    public boolean isBlinkDetected() {
        int dataLength = eyeOpenValues.size();
        if (dataLength > skipFrames) {
            int priorValueLength = 0;
            for (int i = 0; i < dataLength; i++) {
                // This first pass only counts values outside the band between the two thresholds,
                // which sets the array size; the second pass must use the same conditions so the
                // index never runs past it.
                if (eyeOpenValues.get(i) > eyeOpenTopThreshold || eyeOpenValues.get(i) < eyeOpenBottomThreshold) {
                    priorValueLength++;
                }
            }
            int[] priorValues = new int[priorValueLength];

            int priorValueIndex = 0;
            for (int i = 0; i < dataLength; i++) {
                if (eyeOpenValues.get(i) > eyeOpenTopThreshold) {
                    priorValues[priorValueIndex] = 1;
                    priorValueIndex++;
                } else if (eyeOpenValues.get(i) < eyeOpenBottomThreshold) {
                    priorValues[priorValueIndex] = 0;
                    priorValueIndex++;
                }
            }

            // A blink counts only while mouth width, yaw and vertical mouth offset each stayed
            // within their allowed range across the whole history.
            return hasTransition(priorValues, priorValueLength) && !isMouthWidthRangeExceeded() && !isYawRangeExceeded() && !isMouthYDiffExceeded();

        } else {
            return false;
        }
    }

    /**
     * Each distance is measured from the smallest distance seen so far. Example with thresholds
     * 0.1 and 0.09: relative values 0, 0.12, 0.05 give [0, 1, 0], which is true.
     */
    public boolean isNoseEyeDistanceLive() {
        int dataLength = noseEyeDistances.size();
        if (dataLength > skipFrames) {
            int priorValueLength = 0;

            for (int i = 0; i < dataLength; i++) {
                float relativeDistance = noseEyeDistances.get(i) - min(noseEyeDistances);
                if (relativeDistance > eyeNoseDistUpperThreshold || relativeDistance < eyeNoseDistLowerThreshold) {
                    priorValueLength++;
                }
            }
            int[] priorValues = new int[priorValueLength];
            int priorValueIndex = 0;
            for (int i = 0; i < dataLength; i++) {
                float relativeDistance = noseEyeDistances.get(i) - min(noseEyeDistances);
                if (relativeDistance > eyeNoseDistUpperThreshold) {
                    priorValues[priorValueIndex] = 1;
                    priorValueIndex++;
                } else if (relativeDistance < eyeNoseDistLowerThreshold) {
                    priorValues[priorValueIndex] = 0;
                    priorValueIndex++;
                }
            }
            // Only a yaw range larger than yawDiffThreshold rejects this signal.
            return hasTransition(priorValues, priorValueLength) && !isYawRangeExceeded();

        } else {
            return false;
        }
    }

    /**
     * Each mouth ratio is measured from the history minimum: above marUpperThreshold counts as 1
     * and below marLowerThreshold as 0. The result is rejected by a yaw range, a vertical mouth
     * offset range or a nose-to-mouth range ratio that is too large.
     */
    public boolean isMouthLive() {
        int dataLength = mouthWidthRatios.size();
        if (dataLength > skipFrames) {
            int priorValueLength = 0;

            for (int i = 0; i < dataLength; i++) {
                float mar = mouthWidthRatios.get(i) - min(mouthWidthRatios);
                if (mar > marUpperThreshold || mar < marLowerThreshold) {
                    priorValueLength++;
                }
            }

            int[] priorValues = new int[priorValueLength];
            int priorValueIndex = 0;

            for (int i = 0; i < dataLength; i++) {
                float mar = mouthWidthRatios.get(i) - min(mouthWidthRatios);
                if (mar > marUpperThreshold) {
                    priorValues[priorValueIndex] = 1;
                    priorValueIndex++;
                } else if (mar < marLowerThreshold) {
                    priorValues[priorValueIndex] = 0;
                    priorValueIndex++;
                }
            }

            return hasTransition(priorValues, priorValueLength) && !isYawRangeExceeded() && !isMouthYDiffExceeded() && !isNoseEyeRatioExceeded();

        } else {
            return false;
        }
    }

    /**
     * Example with thresholds 20 and 15: yaws -10, 0, 15 become 0, 10, 25 and classify as [0, 0,
     * 1], so this returns true; no other signal can reject it.
     */
    public boolean isYawLive() {
        int dataLength = yawValues.size();
        if (dataLength > skipFrames) {
            int priorValueLength = 0;

            for (int i = 0; i < dataLength; i++) {
                float relativeYaw = yawValues.get(i) - min(yawValues);

                if (relativeYaw > yawUpperThreshold || relativeYaw < yawLowerThreshold) {
                    priorValueLength++;
                }
            }

            int[] priorValues = new int[priorValueLength];
            int priorIndex = 0;

            for (int i = 0; i < dataLength; i++) {
                float relativeYaw = yawValues.get(i) - min(yawValues);
                if (relativeYaw > yawUpperThreshold) {
                    priorValues[priorIndex] = 1;
                    priorIndex++;
                } else if (relativeYaw < yawLowerThreshold) {
                    priorValues[priorIndex] = 0;
                    priorIndex++;
                }
            }

            return hasTransition(priorValues, priorValueLength);
        }
        return false;
    }

    /**
     * priorValueLength must not exceed the array length. At least three classified entries are
     * needed, so [0, 1] is false while [1, 1, 0] is true; a change in either direction returns at
     * once.
     */
    public final boolean hasTransition(int[] priorValues, int priorValueLength) {
        boolean hasFromZeroToOneTransition = false;
        boolean hasFromOneToZeroTransition = false;

        if (priorValueLength > 2) {
            for (int i = 0; i < priorValueLength - 1; i++) {

                if (priorValues[i] == 0 && priorValues[i + 1] == 1) {
                    hasFromZeroToOneTransition = true;
                }

                if (priorValues[i] == 1 && priorValues[i + 1] == 0) {
                    hasFromOneToZeroTransition = true;
                }

                if (hasFromZeroToOneTransition || hasFromOneToZeroTransition) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Every threshold and skipFrames is overwritten with the Config getter values as given.
     */
    public final void loadConfig(@Nullable Config config) {
        Config effectiveConfig = config == null ? new Config() : config;
        yawUpperThreshold = effectiveConfig.getEULER_ANGLE_Y_UPPER_THREDHOLD();
        yawLowerThreshold = effectiveConfig.getEULER_ANGLE_Y_LOWER_THREDHOLD();
        yawDiffThreshold = effectiveConfig.getEULER_ANGLE_Y_DIFF_THREDHOLD();

        eyeOpenTopThreshold = effectiveConfig.getEYE_OPEN_PROBABILITY_TOP_THRESHOLD();
        eyeOpenBottomThreshold = effectiveConfig.getEYE_OPEN_PROBABILITY_BOTTOM_THRESHOLD();

        marDiffThreshold = effectiveConfig.getMAR_DIFF_THRESHOLD();
        marLowerThreshold = effectiveConfig.getMAR_LOWER_THRESHOLD();
        marUpperThreshold = effectiveConfig.getMAR_UPPER_THRESHOLD();

        eyeNoseDistThreshold = effectiveConfig.getEYE_NOSE_DIST_THRESHOLD();
        eyeNoseDistUpperThreshold = effectiveConfig.getEYE_NOSE_DIST_UPPER_THRESHOLD();
        eyeNoseDistLowerThreshold = effectiveConfig.getEYE_NOSE_DIST_LOWER_THRESHOLD();

        relativeMouthDistYDiffThreshold = effectiveConfig.getRELATIVE_MOUTH_DIST_Y_DIFF_THRESHOLD();

        skipFrames = effectiveConfig.getSKIP();
    }

    /**
     * An empty list returns -Float.MAX_VALUE here and Float.MAX_VALUE from min, so each range
     * check below gives negative infinity and reports not exceeded.
     */
    public final float max(ArrayList<Float> valueList) {
        float maxValue = -Float.MAX_VALUE;
        for (int i = 0; i < valueList.size(); i++) {
            if (valueList.get(i) > maxValue) {
                maxValue = valueList.get(i);
            }
        }
        return maxValue;
    }

    public final float min(ArrayList<Float> valueList) {
        float minValue = Float.MAX_VALUE;
        for (int i = 0; i < valueList.size(); i++) {
            if (valueList.get(i) < minValue) {
                minValue = valueList.get(i);
            }
        }
        return minValue;
    }

    public final boolean isYawRangeExceeded() {
        return max(yawValues) - min(yawValues) > yawDiffThreshold;
    }

    /**
     * Divides the range of noseEyeDistances by the range of mouthWidthRatios. If the mouth ratio
     * never changed, a nonzero nose range gives Infinity (true) and a zero nose range gives NaN
     * (false).
     */
    public final boolean isNoseEyeRatioExceeded() {
        return (max(noseEyeDistances) - min(noseEyeDistances)) / (max(mouthWidthRatios) - min(mouthWidthRatios)) > eyeNoseDistThreshold;
    }

    public final boolean isMouthWidthRangeExceeded() {
        return max(mouthWidthRatios) - min(mouthWidthRatios) > marDiffThreshold;
    }

    /**
     * mouthYDiffs already has a minimum of 0 after every addFrameData, so this compares its
     * largest face-scaled offset with the threshold.
     */
    public final boolean isMouthYDiffExceeded() {
        return max(mouthYDiffs) - min(mouthYDiffs) > relativeMouthDistYDiffThreshold;
    }
}
