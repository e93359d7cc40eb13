/*
 * Turns an OkHttp response into a file on disk. convert fills in a default directory and a file
 * name taken from the response when none were given, writing them back into the fields so later
 * calls reuse them. It then creates the directory and file and copies the body in 8 KB chunks.
 * After each chunk, if a listener is set, progress is updated through DownloadInfo.changeProgress
 * and posted to the main thread.
 */
package app.download2;

import android.os.Environment;
import android.text.TextUtils;

import util.DownloadUtils;
import util.FileUtils2;

import model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import listener.ProgressListener;

public class FileDownloadConverter implements ResponseConverter<File> {

  /**
   * With a "/" separator this is "/download/", appended directly to the storage root.
   */
  public static final String DOWNLOAD_DIR = File.separator + "download" + File.separator;
  // 下载文件存储目录 default /download
  public String directory;
  // 下载文件存储名称
  public String fileName;
  public ProgressListener<File> listener;

  /**
   * Either argument may be null or empty; convert then supplies a default.
   */
  public FileDownloadConverter(String directory, String fileName) {
    this.directory = directory;
    this.fileName = fileName;
  }

  @Override
  public File convert(Response response) throws Throwable {

    String url = response.request().url().toString();
    if (TextUtils.isEmpty(directory)) {
      // For a storage root of "/storage/emulated/0" this gives "/storage/emulated/0/download/".
      directory = Environment.getExternalStorageDirectory() + DOWNLOAD_DIR;
    }

    if (TextUtils.isEmpty(fileName)) {
      String name = DownloadUtils.getFileName(response, url);
      // A name taken from the response, such as "../x", that resolves outside the directory is
      // rejected with an IOException; a fileName passed to the constructor skips this check.
      if (!isInsideDirectory(new File(directory), new File(directory, name))) {
        throw new IOException("Invalid file name: " + name);
      }
      fileName = name;
    }

    File dir = new File(directory);
    FileUtils2.makeDirs(dir);
    File file = new File(dir, fileName);
    FileUtils2.createFile(file);

    InputStream in = null;
    byte[] buffer = new byte[8192];
    int readLen;
    FileOutputStream fos = null;
    try {
      ResponseBody body = response.body();
      // A response without a body yields null instead of an exception; the finally block still
      // runs.
      if (body == null) return null;
      in = body.byteStream();
      final DownloadInfo downloadInfo = new DownloadInfo();
      // OkHttp reports -1 here when the length is unknown.
      downloadInfo.totalSize = body.contentLength();
      downloadInfo.fileName = fileName;
      downloadInfo.filePath = file.getAbsolutePath();
      downloadInfo.status = 2;
      downloadInfo.url = url;
      downloadInfo.tag = url;
      fos = new FileOutputStream(file);
      // read returns -1 at end of stream; only readLen bytes of the buffer are valid, so only
      // those are written and counted.
      while ((readLen = in.read(buffer)) != -1) {
        fos.write(buffer, 0, readLen);
        if (listener != null) {
          DownloadInfo.changeProgress(downloadInfo, readLen, new DownloadInfo.ProgressCallback() {
            @Override public void onProgressChanged(DownloadInfo info) {
              postProgress(info);
            }
          });
        }
      }
      fos.flush();

      return file;
    } catch (Throwable e) {
      // The error propagates unchanged; the finally block closes both streams whether or not the
      // copy succeeded.
      throw e;
    } finally {
      FileUtils2.closeQuietly(in);
      FileUtils2.closeQuietly(fos);
    }
  }

  /**
   * The runnable reads the listener field when it runs on the main thread, not when it is posted.
   */
  public final void postProgress(final DownloadInfo progress) {
    DownloadUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        listener.onProgress(progress);
      }
    });
  }

  public void setListener(ProgressListener<File> listener) {
    this.listener = listener;
  }

  /**
   * Canonical paths resolve ".." and symbolic links. Appending a separator makes base "/data/dl/",
   * so "/data/dl2/x" is rejected even though it starts with "/data/dl".
   */
  private static boolean isInsideDirectory(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base += File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }
}
