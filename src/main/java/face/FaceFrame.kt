package face

/**
 * One camera frame's face, as the liveness check reads it: the face box height, each eye's open
 * probability, the head's yaw in degrees and the face landmarks.
 */
data class FaceFrame(
    val faceHeight: Float,
    val leftEyeOpenProbability: Float,
    val rightEyeOpenProbability: Float,
    val yawAngle: Float,
    val landmarks: List<LandmarkPoint>
)
