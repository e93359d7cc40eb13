package camerautil;

import android.media.CamcorderProfile;

/**
 * The camcorder profile for a quality code of CameraConfig2 (1 480P, 2 720P, 3 1080P), stepping
 * down to the next lower quality the camera has, and to its lowest profile at the end.
 */
public final class ProfileSelector {

    public static CamcorderProfile select(int cameraId, int videoQuality) {
        int[] qualities = {CamcorderProfile.QUALITY_1080P, CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_480P};
        int start = videoQuality >= 3 ? 0 : videoQuality == 2 ? 1 : 2;
        for (int i = start; i < qualities.length; i++) {
            if (CamcorderProfile.hasProfile(cameraId, qualities[i])) {
                return CamcorderProfile.get(cameraId, qualities[i]);
            }
        }
        return CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW);
    }
}
