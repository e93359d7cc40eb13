package com.dalveren.livenesscheck.data

/**
 * Thresholds of the liveness gestures (head turn, blink, mouth, nose-eye distance) and how many
 * frames to skip; the defaults are the detector's own.
 */
data class Config(
    val EULER_ANGLE_Y_UPPER_THREDHOLD: Float = 20f,
    val EULER_ANGLE_Y_LOWER_THREDHOLD: Float = 15f,
    val EULER_ANGLE_Y_DIFF_THREDHOLD: Float = 40f,
    val EYE_OPEN_PROBABILITY_TOP_THRESHOLD: Float = 0.7f,
    val EYE_OPEN_PROBABILITY_BOTTOM_THRESHOLD: Float = 0.51f,
    val MAR_DIFF_THRESHOLD: Float = 0.25f,
    val MAR_LOWER_THRESHOLD: Float = 0.11f,
    val MAR_UPPER_THRESHOLD: Float = 0.16f,
    val EYE_NOSE_DIST_THRESHOLD: Float = 0.5f,
    val EYE_NOSE_DIST_UPPER_THRESHOLD: Float = 0.1f,
    val EYE_NOSE_DIST_LOWER_THRESHOLD: Float = 0.09f,
    val RELATIVE_MOUTH_DIST_Y_DIFF_THRESHOLD: Float = 0.15f,
    val SKIP: Int = 0
)
