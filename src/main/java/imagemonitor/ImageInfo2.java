package imagemonitor;

/**
 * One image load as the image monitor reports it (ImageModuleApi.report). Its timing fields are
 * filled by the image event listeners: epoch ms as Double, -1.0 for a stage that did not run.
 */
public class ImageInfo2 {
    private String url = "";
    private String dataSource = "";
    private String pageId = "";
    private String inPageLoading = "";
    private String imageType = "";
    private long cacheSize;
    private int memorySize;
    private double bytesPerPixel;
    private int imageWidth;
    private int imageHeight;
    private int viewWidth;
    private int viewHeight;
    /** Decoded pixels per view pixel; 0 until both sizes are known. */
    private double sizeRatio;
    private double requestStartTime;
    private double requestEndTime;
    private double requestCost;
    private boolean requestFail;
    private String requestErrorMessage = "";
    private boolean cancel;
    private double memoryLoadStartTime;
    private double memoryLoadEndTime;
    private boolean fromMemory;
    private boolean fromDisk;
    private boolean memoryCache;
    private boolean diskCache;
    private double memoryCacheTime;
    private double memoryCacheWaitTime;
    private double downloadStartTime;
    private double downloadEndTime;
    private double downloadCost;
    private boolean downloaded;
    private boolean downloadFail;
    private String downloadErrorMessage = "";
    private String downloadErrorCode;
    private double diskLoadStartTime;
    private double diskLoadEndTime;
    private double diskLoadCost;
    private double decodeStartTime;
    private double decodeEndTime;
    private double decodeCost;
    private double decodeTime;
    private boolean decoded;
    private boolean decodeFail;
    private boolean decodeFailed;
    private boolean decodeError;
    private String decodeErrorMessage = "";
    private double networkTime;
    private double networkWaitTime;
    private double networkDecodeTime;
    private boolean sourceLoaded;
    private boolean sourceProcessed;
    private double sourceLoadTime;
    private double sourceWaitTime;
    private double sourceProcessTime;

    /** No source work ran (a memory hit or a cached resource). */
    public boolean isSourceProcessSkipped() { return !sourceProcessed; }

    /** Nothing downloaded was decoded, so there is no network decode time. */
    public boolean isNetworkDecodeSkipped() { return !downloaded || !decoded; }

    public void onViewInfoUpdated() {
        long viewArea = (long) viewWidth * viewHeight;
        sizeRatio = viewArea > 0 ? (double) imageWidth * imageHeight / viewArea : 0;
    }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public void setDataSource(String dataSource) { this.dataSource = dataSource; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public void setInPageLoading(String inPageLoading) { this.inPageLoading = inPageLoading; }
    public void setImageType(String imageType) { this.imageType = imageType; }
    public void setCacheSize(long cacheSize) { this.cacheSize = cacheSize; }
    public void setMemorySize(int memorySize) { this.memorySize = memorySize; }
    public void setBytesPerPixel(double bytesPerPixel) { this.bytesPerPixel = bytesPerPixel; }
    public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }
    public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
    public void setViewWidth(int viewWidth) { this.viewWidth = viewWidth; }
    public void setViewHeight(int viewHeight) { this.viewHeight = viewHeight; }
    public double getRequestStartTime() { return requestStartTime; }
    public void setRequestStartTime(double time) { this.requestStartTime = time; }
    public double getRequestEndTime() { return requestEndTime; }
    public void setRequestEndTime(double time) { this.requestEndTime = time; }
    public void setRequestCost(double cost) { this.requestCost = cost; }
    public void setRequestFail(boolean fail) { this.requestFail = fail; }
    public void setRequestErrorMessage(String message) { this.requestErrorMessage = message; }
    public void setCancel(boolean cancel) { this.cancel = cancel; }
    public void setMemoryLoadStartTime(double time) { this.memoryLoadStartTime = time; }
    public void setMemoryLoadEndTime(double time) { this.memoryLoadEndTime = time; }
    public void setFromMemory(boolean fromMemory) { this.fromMemory = fromMemory; }
    public void setFromDisk(boolean fromDisk) { this.fromDisk = fromDisk; }
    public void setMemoryCache(boolean memoryCache) { this.memoryCache = memoryCache; }
    public void setDiskCache(boolean diskCache) { this.diskCache = diskCache; }
    public void setMemoryCacheTime(double time) { this.memoryCacheTime = time; }
    public void setMemoryCacheWaitTime(double time) { this.memoryCacheWaitTime = time; }
    public double getDownloadStartTime() { return downloadStartTime; }
    public void setDownloadStartTime(double time) { this.downloadStartTime = time; }
    public double getDownloadEndTime() { return downloadEndTime; }
    public void setDownloadEndTime(double time) { this.downloadEndTime = time; }
    public double getDownloadCost() { return downloadCost; }
    public void setDownloadCost(double cost) { this.downloadCost = cost; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public void setDownloadFail(boolean fail) { this.downloadFail = fail; }
    public String getDownloadErrorMessage() { return downloadErrorMessage; }
    public void setDownloadErrorMessage(String message) { this.downloadErrorMessage = message; }
    public String getDownloadErrorCode() { return downloadErrorCode; }
    public void setDownloadErrorCode(String code) { this.downloadErrorCode = code; }
    public double getDiskLoadStartTime() { return diskLoadStartTime; }
    public void setDiskLoadStartTime(double time) { this.diskLoadStartTime = time; }
    public double getDiskLoadEndTime() { return diskLoadEndTime; }
    public void setDiskLoadEndTime(double time) { this.diskLoadEndTime = time; }
    public void setDiskLoadCost(double cost) { this.diskLoadCost = cost; }
    public double getDecodeStartTime() { return decodeStartTime; }
    public void setDecodeStartTime(double time) { this.decodeStartTime = time; }
    public double getDecodeEndTime() { return decodeEndTime; }
    public void setDecodeEndTime(double time) { this.decodeEndTime = time; }
    public double getDecodeCost() { return decodeCost; }
    public void setDecodeCost(double cost) { this.decodeCost = cost; }
    public void setDecodeTime(double time) { this.decodeTime = time; }
    public void setDecoded(boolean decoded) { this.decoded = decoded; }
    public void setDecodeFail(boolean fail) { this.decodeFail = fail; }
    public void setDecodeFailed(boolean failed) { this.decodeFailed = failed; }
    public void setDecodeError(boolean error) { this.decodeError = error; }
    public String getDecodeErrorMessage() { return decodeErrorMessage; }
    public void setDecodeErrorMessage(String message) { this.decodeErrorMessage = message; }
    public void setNetworkTime(double time) { this.networkTime = time; }
    public void setNetworkWaitTime(double time) { this.networkWaitTime = time; }
    public void setNetworkDecodeTime(double time) { this.networkDecodeTime = time; }
    public void setSourceLoaded(boolean loaded) { this.sourceLoaded = loaded; }
    public void setSourceProcessed(boolean processed) { this.sourceProcessed = processed; }
    public void setSourceLoadTime(double time) { this.sourceLoadTime = time; }
    public void setSourceWaitTime(double time) { this.sourceWaitTime = time; }
    public void setSourceProcessTime(double time) { this.sourceProcessTime = time; }
}
