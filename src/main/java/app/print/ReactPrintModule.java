/*
 * Bridges label printing requests from React Native to the printer layer and reports each outcome
 * back as a JSON PrintRst event. A request is validated first. Requests for "DA210/DA220" go to
 * PrintService; others go through PrinterManager, which connects the driver unless the current
 * driver already matches. Next the PDF is downloaded with OkGo into the Print directory and
 * printed with the request's label geometry, then the file is deleted and the printer released.
 * PrintMonitor receives stage timings along the way. Status codes used here are -102 invalid
 * request, -100 empty URL, -101 download failure, -103 print exception and -14 printer busy.
 */
package app.print;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.servicepoint.base.bean.pojo.print.LabelInfo;
import com.dalveren.servicepoint.base.bean.pojo.print.PrintResult;
import com.dalveren.servicepoint.react.module.print.bean.PrintReqData;
import com.dalveren.servicepoint.react.module.print.bean.PrintRst;

import app.common2.ReactSceneResolver;
import app.json.AppUtils;
import app.json.FileUtils2;
import app.offline.config.MediaFiles;
import app.printer3.PrintMonitor;
import app.printer3.PrinterManager;
import app.react.AppStrings;

import java.io.File;
import java.util.List;

import logcore.Logger2;


public class ReactPrintModule extends ReactBaseModuleHelper {

    /**
     * Can be null, in which case sendPrintEvent drops every event.
     */
    public final ReactApplicationContext reactContext;

    public ReactPrintModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    private static final String TAG = "REACT_BUSINESS_TAG";


    public final File getPrintDir(Context context) {
        return FileUtils2.getOrCreateDir(context, "Print");
    }

    /**
     * 发送统一响应
     */
    private void notifyErrorIfFailed(PrintResult result){
        // A status of 0 counts as success and emits nothing; failures go out under the default
        // "Print" event because no request event name is available here.
        int errorCode = result.getStatus();
        if (errorCode != 0){
            sendPrintEvent(null, new PrintRst(result.getStatus(), result.getMsg()));
        }

    }

    /**
     * 打印机连接成功后进行打印
     * @param reqData
     * @param activity
     */
    private void handlePrintResult(PrintReqData reqData, Activity activity, PrintResult printResult) {
        // Connect time is reported whatever the outcome; on failure the all-stage time is also
        // reported because the flow ends here.
        PrintMonitor.reportConnectTime(printResult.getStatus(),
                printResult.getMsg(),
                reqData.getDeviceName(), ReactSceneResolver.getRnScene(activity));

        if (printResult.getStatus() != 0) {
            PrintMonitor.reportAllStageTime(printResult.getStatus(),
                    printResult.getMsg(),
                    reqData.getDeviceName(),
                    ReactSceneResolver.getRnScene(activity));

            // 连接出错
            PrintRst printRst = new PrintRst(printResult.getStatus(), printResult.getMsg());
            sendPrintEvent(reqData.getEventName(),printRst);
            return ;
        }

        //开始下载pdf文件进行打印
        downloadAndPrint(activity,reqData);

    }

    /**
     * 发送打印结果事件并释放打印机
     * @param reqData
     * @param file
     * @param activity
     * @param printResult
     */
    private void onPdfPrinted(PrintReqData reqData, File file, Activity activity, PrintResult printResult) {
        Logger2.debug(TAG, "result status: " + printResult.getStatus() +
                " ,msg: " + printResult.getMsg());
        // 发送打印结果事件
        PrintRst printRst = new PrintRst(printResult.getStatus(), printResult.getMsg());
        Logger2.debug(TAG, "event name : " + reqData.getEventName());
        // The result is emitted before the temporary PDF is deleted and the printer released.
        sendPrintEvent(reqData.getEventName(), printRst);
        FileUtils2.deleteFile(file);

        PrinterManager.getInstance().release(true);
        PrintMonitor.reportPrintAndAllStageTime(printResult.getStatus(),
                printResult.getMsg(),
                reqData.getDeviceName(),
                ReactSceneResolver.getRnScene(activity));

    }

    public final boolean validateRequest(Activity activity, PrintReqData reqData) {
        // A null request has no event name, so the error goes out under the default "Print" event.
        if(reqData == null){
            sendPrintEvent(null, new PrintRst(-102,
                    activity.getString(AppStrings.print_device_invalid)));
            return false;
        }

        Logger2.debug(TAG, "RN device name: " + reqData.getDeviceName());

        // 没有有效的deviceName
        if (TextUtils.isEmpty(reqData.getDeviceName())
                || !PrinterManager.isSupportedPrinter(reqData.getDeviceName())) {
            sendPrintEvent(reqData.getEventName(), new PrintRst(-102,
                    activity.getString(AppStrings.print_device_invalid)));
            return false;
        }

        // 参数校验
        if (Float.compare(reqData.getLabelWidth(), 0) == 0) {
            sendPrintEvent(reqData.getEventName(),
                    new PrintRst(-102, activity.getString(AppStrings.print_label_width_invalid)));
            return false;
        } else {
            if (Float.compare(reqData.getLabelHeight(), 0) == 0
                    && Float.compare(reqData.getLabelVerticalGap(), 0) != 0) {
                sendPrintEvent(reqData.getEventName(), new PrintRst(-102,
                        activity.getString(AppStrings.print_label_height_invalid)));
                return false;
            }

            if (Float.compare(reqData.getLabelHeight(), 0) != 0
                    && Float.compare(reqData.getLabelVerticalGap(), 0) == 0) {
                sendPrintEvent(reqData.getEventName(), new PrintRst(-102,
                        activity.getString(AppStrings.print_label_height_invalid)));
                return false;
            }
        }

        // Checked last, so geometry errors are reported before a missing URL.
        if(TextUtils.isEmpty(reqData.getPrintPdfUrl())) {
            sendPrintEvent(reqData.getEventName(), new PrintRst(-100,
                    activity.getString(AppStrings.print_url_empty)));
            return false;
        }
        return true;
    }

    /**
     * 打印机抢占并执行打印
     * @param activity
     * @param reqData
     */
    @WorkerThread
    public final void acquirePrinterAndPrint(Activity activity, PrintReqData reqData) {
        // While a print run is in progress, new requests are refused with -14 instead of queued.
        if (PrinterManager.getInstance().isPrinting()) {
            sendPrintEvent(reqData.getEventName(), new PrintRst(-14,
                    activity.getString(AppStrings.printer_busy)));
            return ;
        }

        // 标记开始打印
        PrinterManager.getInstance().startPrinting();
        // Printing is marked as started before connecting. A failed connection emits the driver's
        // status and message and releases the printer, while a successful one continues to the
        // download.
        PrinterManager.getInstance().connectDriver(new PrinterManager.ConnectCallback() {
            @Override
            public void onResult(@NonNull PrintResult printResult) {
                if (printResult.getStatus() != 0) {
                    PrintRst printRst = new PrintRst(printResult.getStatus(),
                            printResult.getMsg());
                    sendPrintEvent(reqData.getEventName(), printRst);
                    // 释放打印机
                    PrinterManager.getInstance().release(true);
                    return;
                }
                // 下载打印文件
                downloadAndPrint(activity,reqData);
            }
        });
    }

    /**
     * 下载并打印
     * @param activity
     * @param reqData
     */
    public final void downloadAndPrint(Activity activity, PrintReqData reqData){
        // Starts the download timer read later by reportDownloadTime or
        // reportDownloadAndAllStageTime.
        PrintMonitor.markDownloadStart();
        String printPdfUrl = reqData.getPrintPdfUrl();
        // The file is named from the request's unique key plus ".pdf". Any leftover file is
        // deleted first, so the exists check in onSuccess reflects this download only.
        File file = new File(getPrintDir(activity),reqData.getUniqueKey() + ".pdf");
        FileUtils2.deleteFile(file);

        // 获取headers
        HttpHeaders headerMap = parseHeaders(reqData.getHeaders());
        ((GetRequest<File>) OkGo.<File>get(printPdfUrl).headers(headerMap)).execute(new FileCallback(file
                .getParentFile().getAbsolutePath(),file.getName()) {
            @Override
            public void onSuccess(Response<File> response) {
                // Success is confirmed by the file on disk; if it is missing, the run ends with
                // -101 and the printer is released.
                if (file.exists()) {
                    PrintMonitor.reportDownloadTime(0, "", reqData.getDeviceName(),
                            ReactSceneResolver.getRnScene(activity));
                    Logger2.debug(TAG,"download pdf success isMainThread:" +
                            AppUtils.isMainThread());
                    printPdfFile(activity,file,reqData);
                } else {
                    PrintMonitor.reportDownloadAndAllStageTime(-101, "download file not exist",
                            reqData.getDeviceName(), ReactSceneResolver.getRnScene(activity));

                    Logger2.error("download pdf file error: file not exist");
                    PrintRst printRst = new PrintRst(-101,
                            activity.getString(AppStrings.print_download_failed));
                    sendPrintEvent(reqData.getEventName(), printRst);
                    PrinterManager.getInstance().release(true);
                }
            }

            @Override
            public void onError(Response<File> response) {
                // The partial file is deleted. The response message is used as the error text,
                // falling back to the localized download-failed string when empty.
                super.onError(response);
                Logger2.error("download pdf file error: " + response.getException());
                FileUtils2.deleteFile(file);
                String errorMessage = response.message();
                if(TextUtils.isEmpty(errorMessage)) {
                    errorMessage = activity.getString(AppStrings.print_download_failed);
                }
                PrintMonitor.reportDownloadAndAllStageTime(-101, errorMessage,
                        reqData.getDeviceName(), ReactSceneResolver.getRnScene(activity));

                PrintRst printRst = new PrintRst(-101, errorMessage);
                sendPrintEvent(reqData.getEventName(),printRst);

                PrinterManager.getInstance().release(true);
            }

            @Override
            public void downloadProgress(Progress progress) {
                // Only delegates to the base class; progress is not forwarded to JS.
                super.downloadProgress(progress);
            }
        });
    }

    /**
     * 解析请求头
     * @param headersStr
     * @return 请求头
     */
    public final HttpHeaders parseHeaders(String headersStr) {
        // Parses "key=value" pairs separated by ';' and trims each side. For example, "Auth=abc;
        // X-Id = 7;bad;a=b=c;k=" yields Auth:abc and X-Id:7. "bad" and "k=" split into one part
        // and "a=b=c" into three, so all three are skipped, which means values containing '=' are
        // dropped.
        HttpHeaders headerMap = new HttpHeaders();
        if (TextUtils.isEmpty(headersStr)){
            return headerMap;
        }
        String[] headers = headersStr.split(";");
        for (String header : headers
        ) {
            if (TextUtils.isEmpty(header)){
                continue;
            }
            String[] subHeads = header.split("=");
            if (subHeads == null || subHeads.length != 2) {
                continue;
            }
            String key = subHeads[0].trim();
            String value = subHeads[1].trim();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            headerMap.put(key, value);
        }
        return  headerMap;
    }

    /**
     * 使用驱动对象进行打印
     * @param activity
     * @param reqData
     */
    public void printLabel(Activity activity, PrintReqData reqData){
        // Invalid requests have already been answered by validateRequest. The non-DA path turns
        // printing on, sets the printer name and goes through the busy check.
        if(!validateRequest(activity,reqData)) {
            return;
        }else if("DA210/DA220".equals(reqData.getDeviceName())) {
            PrintService.INSTANCE.checkConnectAndPrint(reactContext, reqData);
        }else {
            PrinterManager.setPrintEnabled(true);
            PrinterManager.setPrinterName(reqData.getDeviceName());
            acquirePrinterAndPrint(activity,reqData);
        }
    }

    /**
     * Unlike printLabel, this path sets print-enabled to false, skips the busy check, and
     * reconnects only when the current driver doesn't match.
     */
    public void printLabelOnCurrentDevice(Activity activity, PrintReqData reqData) {
        if (validateRequest(activity, reqData)) {
            if("DA210/DA220".equals(reqData.getDeviceName())) {
                PrintService.INSTANCE.checkConnectAndPrint(reactContext, reqData);
                return;
            }

            PrinterManager.setPrintEnabled(false);
            PrinterManager.setPrinterName(reqData.getDeviceName());
            boolean deviceNameMatched = false;
            String currentDriverName = PrinterManager.getInstance().getDriverName();
            // Matches when the requested name contains the driver name, e.g. "XP-P323B" with
            // driver "P323B". It also matches on a case-insensitive equal, e.g. "xp-p323b" against
            // "XP-P323B", which contains alone would miss.
            if (!TextUtils.isEmpty(currentDriverName) && (reqData.getDeviceName().contains(currentDriverName) || reqData.getDeviceName().equalsIgnoreCase(currentDriverName))) {
                deviceNameMatched = true;
            }
            // The all-stage timer starts before either branch, so both the reuse and the reconnect
            // paths are measured end to end.
            PrintMonitor.markAllStageStart();
            if (deviceNameMatched) {
                // 下载打印文件
                downloadAndPrint(activity, reqData);
            } else {
                // The connect timer runs only when a new driver connection is needed;
                // handlePrintResult reads it.
                PrintMonitor.markConnectStart();
                PrinterManager.getInstance().connectDriver(printResult -> handlePrintResult(reqData, activity,
                        printResult));
            }
        } else {
            return;
        }

    }

    /**
     * 打印pdf文件
     * @param activity
     * @param file
     * @param reqData
     */
    public final void printPdfFile(Activity activity,File file, PrintReqData reqData) {
        // Copies the request's label geometry and density into a LabelInfo; the async print
        // reports back through onPdfPrinted.
        try {
            LabelInfo labelInfo = new LabelInfo();
            labelInfo.setLabelWidth(reqData.getLabelWidth());
            labelInfo.setLabelHeight(reqData.getLabelHeight());
            labelInfo.setLabelHorizontalGap(reqData.getLabelHorizontalGap());
            labelInfo.setLabelVerticalGap(reqData.getLabelVerticalGap());
            labelInfo.setDensity(reqData.getDensity());

            PrinterManager.getInstance().printPdfAsync(file, labelInfo, printResult -> onPdfPrinted(
                    reqData, file, activity, printResult));
        } catch (Exception e) {
            // Only exceptions thrown while building or submitting the job land here. They become
            // status -103 with a message from MediaFiles.describeThrowable, are reported to
            // PrintMonitor, and the printer is released.
            Logger2.error(TAG, "download and print pdf error:" + e.getMessage(), e);
            String errorMsg = MediaFiles.describeThrowable(e);
            sendPrintEvent(reqData.getEventName(), new PrintRst(-103, errorMsg));

            PrintMonitor.reportPrintAndAllStageTime(-103, errorMsg,
                    reqData.getDeviceName(), ReactSceneResolver.getRnScene(activity));

            PrinterManager.getInstance().release(true);
        }
    }

    /**
     * 发送事件到RN
     * @param event
     * @param printRst
     */
    public final void sendPrintEvent(String event, PrintRst printRst) {
        Logger2.debug(TAG, "sendEvent() event:" + printRst);
        if (reactContext == null) {
            return;
        }

        // Requests without an event name fall back to the shared "Print" event.
        if (TextUtils.isEmpty(event)) {
            event = "Print";
        }
        // The payload is the PrintRst serialized to a JSON string, not a map, so the JS side must
        // parse it.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, GsonUtil.GSON.toJson(printRst, PrintRst.class));
    }


    /**
     * 枚举蓝牙打印机列表调用驱动SDK提供的方法
     * @return 设备名称列表
     */
    public List<String> listDevices(){
        // Returns the bonded printer names; a non-zero status from the lookup is emitted to JS as
        // a "Print" event through notifyErrorIfFailed.
        return PrinterManager.getInstance()
                .getBondedDeviceNames(this::notifyErrorIfFailed);
    }
}
