/*
 * Bridges a file-picker request from the React layer to an Android picker activity and reports the
 * outcome through a promise. startFilePicker stores the promise in pendingResolver and launches
 * the picker with request code 1. onActivityResult later matches that code, turns the returned uri
 * or clip items into CustomFileData entries, and resolves the same stored promise with a success
 * list or an error response. The calls must come in that order, because a result that arrives with
 * no stored resolver is dropped.
 */
package app.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.dalveren.addon.common.DataResponse;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper;
import com.dalveren.sc.android.business.react.module.filepicker.bean.CustomFileData;
import com.dalveren.sc.android.business.react.module.filepicker.bean.CustomFilePickerResponse;

import java.util.ArrayList;

import logcore.Logger2;

import app.offline.config.MediaFiles;

import app.filepicker.request.FilePickerRequest;

import ui.ids.ReactStrings;

import app.json.UiUtils;

public class FilePickerModule extends ReactBaseModuleHelper {
    /**
     * Holds the caller's promise across the activity round trip. Each new start overwrites it, so
     * only the latest request receives the result.
     */
    public PromiseResolver<DataResponse<CustomFilePickerResponse>> pendingResolver;

    public void startFilePicker(Activity activity, FilePickerRequest request,
                                PromiseResolver<DataResponse<CustomFilePickerResponse>> promise) {
        this.pendingResolver = promise;

        Intent intent = MediaFiles.createPickerIntent(activity, request.getFileTypes(), request.getMultipleSelection());
        // The picker is launched only when some activity can handle the intent. Otherwise the
        // promise is resolved at once with error code 4, and no result will follow.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // Request code 1 must match the check at the top of onActivityResult.
            UiUtils.startActivityForResult(activity, intent, 1);
        } else {
            pendingResolver.resolve(DataResponse.error(4, activity.getString(ReactStrings.sc_rn_no_find_app)));
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (pendingResolver == null) return;

            // Null data is checked before resultCode, so a picker that closes without returning an
            // intent resolves with error code 4 rather than the cancel response with code 1.
            if (data == null) {
                pendingResolver.resolve(DataResponse.error(4, activity.getString(ReactStrings.sc_rn_file_pick_error)));
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                ClipData clipData = data.getClipData();
                ArrayList<CustomFileData> list = new ArrayList<>();
                // A single uri in getData takes precedence, and clipData is read only when getData
                // is null.
                if (data.getData() != null) {
                    Uri uri = data.getData();
                    // Fall back to the type resolved from the uri when the intent has none
                    String fileType = data.getType();
                    if (TextUtils.isEmpty(fileType)) {
                        fileType = MediaFiles.getMimeType(activity, uri);
                    }
                    // Logs both type sources for comparison, resolving the uri type a second time.
                    Logger2.log("REACT_BUSINESS_TAG", "intent.getType():" + data.getType() + " getFiletypeByUri():"
                            + MediaFiles.getMimeType(activity, uri));
                    Pair<String, Long> fileNameSize = MediaFiles.getFileNameAndSize(activity, uri);
                    // When the name and size cannot be read, the entry is still added, with size
                    // -1 and an empty name.
                    list.add(new CustomFileData(uri.toString(), fileNameSize != null ? fileNameSize.second : -1,
                            fileNameSize != null ? fileNameSize.first : "", fileType));
                } else if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        // Null items and items without a uri are skipped, so a clip with no usable
                        // uri leaves the list empty.
                        Uri uri = item == null ? null : item.getUri();
                        if (uri == null) continue;

                        Pair<String, Long> fileNameSize = MediaFiles.getFileNameAndSize(activity, uri);

                        String fileType = item.getIntent() == null ? "" : item.getIntent().getType();
                        // Fall back to the type resolved from the uri when the item has none
                        if (TextUtils.isEmpty(fileType)) {
                            fileType = MediaFiles.getMimeType(activity, uri);
                        }
                        Logger2.log("REACT_BUSINESS_TAG", "item intent.getType():" + (item.getIntent() == null ? "" : item.getIntent().getType()) +
                                " getFiletypeByUri():" + MediaFiles.getMimeType(activity, uri));
                        list.add(new CustomFileData(uri.toString(), fileNameSize == null ? -1 : fileNameSize.second,
                                fileNameSize == null ? "" : fileNameSize.first, fileType));
                    }
                }

                // An empty list, for example a clip whose items all lack a uri, resolves with
                // error code 2 instead of an empty success.
                if (list.isEmpty()) {
                    Logger2.log("REACT_BUSINESS_TAG", "select file empty");
                    pendingResolver.resolve(DataResponse.error(2,
                            activity.getString(ReactStrings.sc_rn_select_file_empty_error)));
                } else {
                    DataResponse<CustomFilePickerResponse> success = DataResponse.success((new CustomFilePickerResponse(list)));
                    Logger2.log("REACT_BUSINESS_TAG", "select file result json:" + GsonUtil.GSON.toJson(success));
                    pendingResolver.resolve(success);
                }
            } else {
                // Any result code other than RESULT_OK, with non-null data, resolves with error
                // code 1.
                pendingResolver.resolve(DataResponse.error(1, activity.getString(ReactStrings.sc_rn_select_file_cancel)));
            }
        }
    }
}
