/*
 * Runs an image picker for a React bridge: pickImage checks the option, then starts either a
 * camera capture (request code 100) with a timestamped output path or a gallery pick (request code
 * 200). onActivityResult resolves cancelled or unknown results at once and posts successful ones
 * to a background thread, where onPickResult compresses each image and resolves the promise with
 * ImageInfo URIs. pickImage stores the activity, promise, option and camera path in fields that
 * the result path reads later, so pickImage must run before the result arrives. deleteImages
 * separately removes compressed files matched by unique-key prefix plus caller-listed URIs, and
 * reports each URI that fails.
 */
package app.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.ui.imagepicker.ImagePickerHelper;
import com.dalveren.addon.common.DataResponse;
import com.dalveren.react.sdk.bridge.protocol.GetRecentImageRequest;
import com.dalveren.react.sdk.bridge.protocol.GetRecentImageResponse;
import com.dalveren.react.sdk.bridge.protocol.ImagePickerData;
import com.dalveren.react.sdk.bridge.protocol.ImagePickerResult;
import com.dalveren.react.sdk.util.BGThreadUtil;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.sc.android.business.react.module.imagepicker.bean.ImageDelInfo;
import com.dalveren.sc.android.business.react.module.imagepicker.bean.ImageDelOption;
import com.dalveren.sc.android.business.react.module.imagepicker.bean.ImageDelRst;
import com.dalveren.sc.android.business.react.module.imagepicker.bean.ImageInfo;
import com.dalveren.sc.android.business.react.module.imagepicker.bean.ImagePickerOption;
import com.dalveren.sc.android.business.react.module.imagepicker.bean.ImagePickerRst;

import app.offline.config.CrashReporter;
import app.offline.config.MediaFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import logcore.Logger2;

import media.ImagePickerIntents;

import app.util2.ImageFileUtils;

import ui.ids.ReactStrings;

import app.json.AppUtils;
import app.json.FileUtils2;

/**
 * 图片选择器入口类，支持拍照、从相册选择。
 */
public class ReactImagePicker extends ImagePickerHelper {

    /**
     * Copied into acceptedMimeTypes by the constructor.
     */
    public static final String[] GIF_MIME_TYPES = new String[]{"image/gif"};

    public StringBuilder pathBuilder = new StringBuilder();
    /**
     * Sent to the gallery intent under the extra key "not_support_type"; after construction it
     * holds only the GIF MIME type.
     */
    public final ArrayList<String> acceptedMimeTypes = new ArrayList<>();
    /**
     * Set by pickImage for camera captures and read by onPickResult for request code 100, so it
     * always refers to the most recent capture started by this instance.
     */
    public String cameraOutputPath;

    /**
     * Stored by pickImage and used later by toUri, toImageInfo and buildCompressPath when results
     * are processed.
     */
    public Activity activity;
    /**
     * The resolver that every result path resolves; onActivityResult does nothing while it is
     * null.
     */
    public PromiseResolver<ImagePickerResult> promiseResolver;
    /**
     * Set only after the type and uniqueKey checks in pickImage pass; onPickResult passes it to
     * buildImageInfo for compression settings.
     */
    public ImagePickerOption pickerOption;

    public ReactImagePicker() {
        acceptedMimeTypes.addAll(Arrays.asList(GIF_MIME_TYPES));
    }

    @Override
    public void pickImage(Activity activity, boolean isFromCamera,
            ImagePickerData imagePickerOption, PromiseResolver<ImagePickerResult> promise) {
        // Without a promise there is no way to report a result, so the call only logs and returns.
        if (promise == null) {
            Logger2.error("REACT_BUSINESS_TAG", "promise is null");
            return;
        }

        // Stored before validation so the invalid-parameter results below can be resolved through
        // promiseResolver.
        this.activity = activity;
        this.promiseResolver = promise;

        // 判断并转换参数类型
        if (!(imagePickerOption instanceof ImagePickerOption)) {
            ImagePickerRst pickerRst = new ImagePickerRst(-1,
                    getResString(ReactStrings.INVALID_PARAM));
            promiseResolver.resolve(pickerRst);
            return;
        }

        pickerOption = (ImagePickerOption) imagePickerOption;
        Logger2.info("REACT_BUSINESS_TAG", "imagePickerOption:" + GsonUtil.GSON
                .toJson(imagePickerOption, ImagePickerOption.class));

        // The uniqueKey is required because it prefixes the camera and compressed file names, and
        // deleteImages finds compressed files by that prefix.
        if (TextUtils.isEmpty(pickerOption.getUniqueKey())) {
            ImagePickerRst pickerRst = new ImagePickerRst(-1,
                    getResString(ReactStrings.INVALID_PARAM));
            promiseResolver.resolve(pickerRst);
            return;
        }

        if (isFromCamera) {
            // For example, a uniqueKey "abc" gives a path like "<cameraDir>/abc_<millis>.jpg";
            // onPickResult reads this field back.
            cameraOutputPath = buildCameraPath(activity, pickerOption.getUniqueKey());
            Intent intent = ImagePickerIntents.createCameraIntent(activity, cameraOutputPath);

            // From Android N on, the camera output is addressed by a content URI, and the
            // receiving app needs these grant flags to read and write it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            intent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());

            // Request code 100 marks the camera branch in onActivityResult and onPickResult.
            activity.startActivityForResult(intent, 100);
        } else {
            int maxCount = pickerOption != null ? pickerOption.getMaxCount() : 1;
            Intent intent = ImagePickerIntents.createGalleryIntent(activity, maxCount);
            intent.putExtra("not_support_type", acceptedMimeTypes);
            // Request code 200 marks the gallery branch; the result is expected to carry a
            // "result_path_list" string-list extra.
            activity.startActivityForResult(intent, 200);
        }
    }

    @Override
    public void getRecentImage(Activity activity,
            GetRecentImageRequest getRecentImageRequest,
            PromiseResolver<DataResponse<GetRecentImageResponse>> promise) {

    }

    /**
     * 压缩指定图片，并构建{@link ImageInfo}对象。
     *
     * @param deleteOriginal 是否删除原图
     * @param deleteCompress 是否删除压缩图
     * @param doCompress 是否压缩
     * @param originalPath 原图路径
     * @param outputPath 压缩图保存路径
     * @param shortEdgeMaxLength 短边被压缩到的长度
     * @param maxQuantity 压缩质量
     * @param maxSize 目标压缩文件大小
     * @return ImageInfo
     * @throws Exception Exception
     */
    public final ImageInfo compressImage(boolean deleteOriginal, boolean deleteCompress, boolean doCompress, String originalPath,
            String outputPath, int shortEdgeMaxLength, int maxQuantity, int maxSize) throws Exception {
        // The start time is used only for the duration log at the end.
        long compressStart = System.currentTimeMillis();
        // When compression is off, the output path becomes the original path, so the ImageInfo
        // points at the original file and originalEqualsCompress below is true.
        if (!doCompress) {
            outputPath = originalPath;
        }
        File compressedFile = new File(outputPath);

        if (doCompress) {
            ImagePickerIntents.compressImage(activity, toUri(originalPath).toString(), outputPath,
                    shortEdgeMaxLength, maxQuantity, maxSize);
        }
        // Built before any deletion below; it holds only the URI derived from outputPath.
        ImageInfo imageInfo = toImageInfo(compressedFile);

        // Decides which files may be deleted. Example: camera path ".../abc_1.jpg" and compress
        // path ".../abc_2.jpg" differ, so with deleteOriginal true the camera file is removed and
        // the compressed file is kept.
        boolean originalEqualsCompress = TextUtils.equals(originalPath, outputPath);
        if (!originalEqualsCompress && deleteOriginal) {
            // 原图和压缩图不一样路径且需删除原图
            FileUtils2.deleteFile(new File(originalPath));
        }
        if (!originalEqualsCompress && deleteCompress) {
            // 原图和压缩图不一样路径且需删除压缩图
            FileUtils2.deleteFile(compressedFile);
        }
        // With one shared path, a single flag is not enough to delete it; both flags must be set,
        // so a file that is both original and result is kept unless deletion of both is asked for.
        if (originalEqualsCompress && deleteOriginal && deleteCompress) {
            // 原图和压缩图路径一样且需删除原图且需删除压缩图，最后只会保留压缩图，所以删除压缩图
            FileUtils2.deleteFile(compressedFile);
        }

        Logger2.info("REACT_BUSINESS_TAG", "压缩后获取ImageInfo耗费的时间：" + (System.currentTimeMillis() - compressStart));

        return imageInfo;
    }

    /**
     * Used by onPickResult for any exception: it resolves status -3 with the described message,
     * then reports the exception to CrashReporter.
     */
    public final void handleError(Exception e, PromiseResolver<ImagePickerResult> promise) {
        String errorMsg = MediaFiles.describeThrowable(e);
        Logger2.errorWithThrowable("REACT_BUSINESS_TAG", "dealWithError():" + errorMsg, e);
        ImagePickerRst pickerRst = new ImagePickerRst(-3, errorMsg);
        promise.resolve(pickerRst);
        CrashReporter.reportRnBizException(e);
    }

    public final ImageInfo buildImageInfo(boolean needDeleteSrcImage,
            ImagePickerOption imagePickerOption,
            String originalUri) throws Exception {
        // A null option means compression is on, with 0 passed for the edge length, quality and
        // size limits.
        boolean doCompress = imagePickerOption == null || imagePickerOption.isAllowCompress();
        int shortEdgeMaxLength = imagePickerOption == null ? 0 : imagePickerOption.getShortEdgeMaxLength();
        int maxQuantity = imagePickerOption == null ? 0 : imagePickerOption.getQuality();
        int maxSize = imagePickerOption == null ? 0 : imagePickerOption.getMaxSize();
        String compressPath = buildCompressPath(activity, originalUri, imagePickerOption.getUniqueKey());

        // deleteCompress is always false here, so the compressed result survives;
        // needDeleteSrcImage is true only for camera captures, whose temporary original is removed
        // once a separate compressed copy exists.
        return compressImage(needDeleteSrcImage, false, doCompress, originalUri, compressPath,
                shortEdgeMaxLength, maxQuantity, maxSize);
    }

    /**
     * Runs on the background thread posted by onActivityResult; any exception from any image
     * abandons the whole batch and resolves status -3 through handleError.
     */
    public final void onPickResult(int requestCode, Intent data) {
        try {
            if (100 == requestCode) {
                if (!TextUtils.isEmpty(cameraOutputPath)) {
                    // The camera branch always produces exactly one ImageInfo and asks for the
                    // original capture to be deleted.
                    ImageInfo imageInfo = buildImageInfo(true, pickerOption, cameraOutputPath);
                    List<ImageInfo> imageInfos = new ArrayList<>();
                    imageInfos.add(imageInfo);
                    ImagePickerRst pickerRst = new ImagePickerRst(0);

                    pickerRst.setImageInfoList(imageInfos);
                    promiseResolver.resolve(pickerRst);
                }
            } else if (200 == requestCode) {
                List<ImageInfo> imageInfos = new ArrayList<>();
                ArrayList<String> pickedImagePathList = data.getStringArrayListExtra(
                        "result_path_list");
                // Each non-empty path is compressed in order; empty entries are skipped, so the
                // list can be shorter than pickedCount.
                int pickedCount = pickedImagePathList.size();

                for (int i = 0; i < pickedCount; i++) {
                    String originalPath = pickedImagePathList.get(i);

                    if (!TextUtils.isEmpty(originalPath)) {
                        // Gallery originals belong to the user, so deletion is not requested for
                        // them.
                        imageInfos.add(buildImageInfo(false, pickerOption, originalPath));
                    }
                }

                ImagePickerRst pickerRst = new ImagePickerRst(0);
                pickerRst.setImageInfoList(imageInfos);
                promiseResolver.resolve(pickerRst);
            }
        } catch (Exception e) {
            handleError(e, promiseResolver);
        }
    }

    /**
     * Collects compressed files matching the option's uniqueKey plus any listed URIs and deletes
     * each one. Status is 0 when every deletion succeeds, and also when there is nothing to delete
     * or the option is null; otherwise it is -1.
     */
    public void deleteImages(Activity activity, ImageDelOption imageDelOption, PromiseResolver<ImageDelRst> promise) {
        Logger2.info("REACT_BUSINESS_TAG", "deleteImage() imageDelOption:"
                + GsonUtil.GSON.toJson(imageDelOption));

        ImageDelRst imageDelRst = new ImageDelRst();
        if (imageDelOption == null) {
            imageDelRst.setStatus(0);

            Logger2.info("REACT_BUSINESS_TAG", "deleteImage() imageDelRst:" + GsonUtil.GSON
                    .toJson(imageDelRst));

            promise.resolve(imageDelRst);
            return;
        }

        // 利用set属性需要删除的路径
        HashSet<String> delFilePathSet = new HashSet<>();

        // 最好判断uniqueKey非空
        if (!TextUtils.isEmpty(imageDelOption.getUniqueKey())) {
            ArrayList<String> compressedFiles = listCompressedFiles(activity,
                    imageDelOption.getUniqueKey());
            // listCompressedFiles returns null when the compress folder does not exist.
            if (compressedFiles != null) {
                delFilePathSet.addAll(compressedFiles);
            }
        }

        List<String> delImageList = imageDelOption.getDelImageList();
        if (delImageList != null) {
            delFilePathSet.addAll(delImageList);
        }

        ArrayList<ImageDelInfo> imageDelInfoList = new ArrayList<>();

        // all ok
        boolean allOK = true;
        Iterator<String> iterator = delFilePathSet.iterator();
        while (iterator.hasNext()) {
            String uri = iterator.next();

            // Empty entries are skipped without affecting the overall status.
            if (TextUtils.isEmpty(uri)) {
                continue;
            }

            try {
                // A positive count counts as success. Example: set {a, b}, where a returns 1 and b
                // returns 0, gives status -1 and one error entry for b.
                int r = ImageFileUtils.deleteUri(activity, uri);
                if (r > 0) {
                    // good
                } else {
                    allOK = false;

                    ImageDelInfo imageDelInfo = new ImageDelInfo();
                    imageDelInfo.setUri(uri);
                    imageDelInfo.setMsg(
                            getResString(ReactStrings.DELETE_FAILED));
                    imageDelInfoList.add(imageDelInfo);
                }
            } catch (Exception e) {
                allOK = false;

                String errorMsg = MediaFiles.describeThrowable(e);
                ImageDelInfo imageDelInfo = new ImageDelInfo();
                imageDelInfo.setUri(uri);
                imageDelInfo.setMsg(errorMsg);
                imageDelInfoList.add(imageDelInfo);
            }
        }

        if (allOK) {
            imageDelRst.setStatus(0);
        } else {
            imageDelRst.setStatus(-1);
        }
        imageDelRst.setImageDelErrorList(imageDelInfoList);

        Logger2.info("REACT_BUSINESS_TAG", "deleteImage() imageDelRst:"
                + GsonUtil.GSON.toJson(imageDelRst));

        promise.resolve(imageDelRst);
    }

    public final String buildCameraPath(Context cx, String uniqueKey) {
        // Produces "<cameraDir>/<uniqueKey>_<millis>.jpg"; the millisecond timestamp separates
        // repeated captures under the same key.
        return new StringBuilder().append(MediaFiles.getCameraDir(cx).getAbsolutePath())
                .append(File.separator)
                .append(uniqueKey)
                .append("_")
                .append(System.currentTimeMillis())
                .append(".")
                .append(
                        "jpg").toString();
    }

    public final String buildCompressPath(Context cx, String originalUri, String uniqueKey) {
        // Keeps the source extension, for example "png" for "photo.png", and falls back to "jpg"
        // when the reported extension is empty.
        String extension = FileUtils2.getExtension(originalUri);
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg";
        }

        // Named with the same "<uniqueKey>_<millis>" pattern as camera files, which is what the
        // prefix match in listCompressedFiles relies on.
        return new StringBuilder().append(MediaFiles.getCompressDir(activity))
                .append(File.separator)
                .append(uniqueKey)
                .append("_")
                .append(System.currentTimeMillis())
                .append(".")
                .append(extension).toString();
    }

    public final ImageInfo toImageInfo(File file) {
        ImageInfo imageInfo = new ImageInfo();
        // The URI comes from ImageFileUtils.getFileUri using the stored activity, so this needs
        // pickImage to have run.
        Uri fileUri = ImageFileUtils.getFileUri(activity, file);
        imageInfo.setUri(fileUri.toString());
        return imageInfo;
    }

    /**
     * Scans "Compress" under the picture cache folder and returns content URIs of files whose
     * names start with uniqueKey. Returns null when the folder is missing, and an empty list when
     * nothing matches or listFiles gives null.
     */
    public final ArrayList<String> listCompressedFiles(Context appContext, String uniqueKey) {
        // 构建压缩文件夹
        File compressDir = new File(ImageFileUtils.getPictureCacheDir(appContext).getAbsolutePath(),
                "Compress");
        if (!compressDir.exists()) {
            return null;
        }

        ArrayList<String> compressedPaths = new ArrayList<>();
        File[] compressFiles = compressDir.listFiles();
        int compressFileCount = compressFiles == null ? 0 : compressFiles.length;

        for (int i = 0; i < compressFileCount; i++) {
            File compressFile = compressFiles[i];
            if (compressFile.getName().startsWith(uniqueKey)) {
                Uri fileUri = ImageFileUtils.getFileUri(appContext, compressFile);
                compressedPaths.add(fileUri.toString());
            }
        }

        return compressedPaths;
    }

    /**
     * Converts a file path to the URI passed to the compressor, logging both the path and the URI.
     */
    public final Uri toUri(String path) {
        File file = new File(path);
        Uri uri = ImageFileUtils.getFileUri(activity, file);
        Logger2.info("REACT_BUSINESS_TAG", "getUriByPath() path:" + path);
        Logger2.info("REACT_BUSINESS_TAG", "getUriByPath() uri:" + uri);
        return uri;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Only results for the camera (100) and gallery (200) requests started by pickImage are
        // handled here.
        if (requestCode != 100
                && requestCode != 200) {
            return;
        }

        if (promiseResolver == null) {
            return;
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled capture or pick resolves status -2.
            ImagePickerRst pickerRst = new ImagePickerRst(
                    -2,
                    getResString(ReactStrings.CANCELED));
            promiseResolver.resolve(pickerRst);
        } else if (resultCode == Activity.RESULT_OK) {
            // Compression and file work are handed to BGThreadUtil.post instead of running inside
            // this callback; requestCode and data are final so the Runnable can capture them.
            BGThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    onPickResult(requestCode, data);
                }
            });
        } else {
            // Any result code other than OK or CANCELED resolves status -4.
            ImagePickerRst pickerRst = new ImagePickerRst(
                    -4,
                    getResString(ReactStrings.UNKNOWN_RESULT));
            promiseResolver.resolve(pickerRst);
        }
    }

    /**
     * Looks strings up through AppUtils.getAppContext(), so it does not depend on the activity
     * field.
     */
    public final String getResString(@StringRes int stringResId) {
        return AppUtils.getAppContext().getString(stringResId);
    }
}
