/*
 * Lets web code call the module named recordForResult to record a video and receive the file's
 * URI. onBridgeCalled starts RecordVideoActivity from the module's context with a fixed request
 * code, passing the current time in milliseconds as a string. onActivityResult matches that code,
 * reads the compressed file path from the result intent and sends it back as a URI through
 * sendResult, or an error message when the path is missing.
 */
package videorecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.servicepoint.base.video.ui.RecordVideoActivity;
import com.dalveren.servicepoint.web.protocol.VideoRecordResult;

import java.io.File;

import logcore.Logger2;

import app.util2.ImageFileUtils;

import webbridge.BaseWebModule;
import webbridge.JsonResult;

public class VideoRecordForResultModule extends BaseWebModule<Void, JsonResult<VideoRecordResult>> {

    private static final String TAG = "VideoRecordForResultModule";

    /**
     * onActivityResult ignores results carrying any other request code.
     */
    private static final int INTENT_REQUEST_CODE_VIDEO_RECORDING = 1200;

    private static final String KEY_VIDEO_COMPRESS_PATH = "key_video_compress_path";

    public VideoRecordForResultModule(@NonNull Context context) {
        super(context, Void.class, (Class<JsonResult<VideoRecordResult>>) (Class) JsonResult.class);
    }

    @NonNull
    @Override
    public String getModuleName() {
        return "recordForResult";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger2.info(TAG, "onActivityResult");
        // Cancelled results and other request codes send nothing back, so the web caller gets no
        // reply for them.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INTENT_REQUEST_CODE_VIDEO_RECORDING) {
                String videoCompressPath = data.getStringExtra(KEY_VIDEO_COMPRESS_PATH);
                Logger2.info(TAG, "videoCompressPath " + videoCompressPath);
                // A null or empty path replies with an error message instead of a URI.
                if (videoCompressPath != null && !TextUtils.isEmpty(videoCompressPath)) {
                    File videoCompressFile = new File(videoCompressPath);
                    String videoCompressUri = ImageFileUtils.getFileUri(getContext(), videoCompressFile).toString();
                    Logger2.info(TAG, "videoCompressUri " + videoCompressUri);
                    sendResult(JsonResult.successWithData(new VideoRecordResult(videoCompressUri)));
                } else {
                    sendResult(JsonResult.errorWithMessage("record video get result failed."));
                }
            }
        }
    }

    @Override
    public void onBridgeCalled(Void data) {
        Logger2.info(TAG, "call " + TAG);
        // The context must be an Activity for this cast; only a null context leads to the error
        // reply below.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            sendResult(JsonResult.errorWithMessage("request failed"));
            return;
        }

        RecordVideoActivity.start(activity, String.valueOf(System.currentTimeMillis()), INTENT_REQUEST_CODE_VIDEO_RECORDING);
    }
}
