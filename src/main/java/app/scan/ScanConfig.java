/*
 * Snapshot of six per-feature mode integers, built through the nested Builder. Builder starts
 * every mode at 0, its two setters turn a boolean into 1 or -1, and build copies all six values
 * into a new ScanConfig through the static getters.
 */
package app.scan;

public class ScanConfig {
    public int mouthMode;
    public int yawMode;
    public int rollMode;
    public int pitchMode;
    public int eyeMode;
    public int noseMode;

    /**
     * Copies each mode once, so later changes to the builder do not affect a config already built.
     */
    public ScanConfig(Builder builder) {
        yawMode = Builder.getYawMode(builder);
        pitchMode = Builder.getPitchMode(builder);
        rollMode = Builder.getRollMode(builder);
        eyeMode = Builder.getEyeMode(builder);
        mouthMode = Builder.getMouthMode(builder);
        noseMode = Builder.getNoseMode(builder);
    }

    public int getMouthMode() {
        return mouthMode;
    }

    public int getYawMode() {
        return yawMode;
    }

    public int getRollMode() {
        return rollMode;
    }

    public static class Builder {
        public int mouthMode = 0;
        public int yawMode = 0;
        public int rollMode = 0;
        public int pitchMode = 0;
        public int eyeMode = 0;
        public int noseMode = 0;

        public static int getYawMode(Builder builder) {
            return builder.yawMode;
        }

        public static int getPitchMode(Builder builder) {
            return builder.pitchMode;
        }

        public static int getRollMode(Builder builder) {
            return builder.rollMode;
        }

        public static int getEyeMode(Builder builder) {
            return builder.eyeMode;
        }

        public static int getMouthMode(Builder builder) {
            return builder.mouthMode;
        }

        public static int getNoseMode(Builder builder) {
            return builder.noseMode;
        }

        public ScanConfig build() {
            return new ScanConfig(this);
        }

        /**
         * True gives 1 and false gives -1, so 0 is left only for a mode no setter touched; for
         * example setYaw(false).build() yields yawMode -1 with every other mode 0.
         */
        public Builder setYaw(boolean yaw) {
            this.yawMode = yaw ? 1 : -1;
            return this;
        }

        public Builder setRoll(boolean roll) {
            this.rollMode = roll ? 1 : -1;
            return this;
        }
    }
}
