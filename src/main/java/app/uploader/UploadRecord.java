package app.uploader;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stored upload progress: a list of per-file entries of log time, file name and length uploaded,
 * kept in JSON under "list". getFileSize lets the uploader skip files that have not grown.
 * FileRecord equality by name lets updateRecord replace an entry for the same file, and its
 * ordering puts the newest first before truncation.
 */
public class UploadRecord {

    @SerializedName("list")
    public List<FileRecord> records;

    public UploadRecord() {
        // Gson also uses this no-arg constructor, so JSON without "list" still yields an empty
        // list.
        this(new ArrayList<>());
    }

    /**
     * @param fileName 根据文件名获取上次上传的文件大小
     */
    public long getFileSize(String fileName) {
        // Linear scan returning the first entry with the same name; an absent name gives 0, so any
        // non-empty file counts as not yet uploaded.
        for (FileRecord item : records) {
            if (TextUtils.equals(item.fileName, fileName)) {
                return item.fileSize;
            }
        }
        return 0;
    }

    public UploadRecord(List<FileRecord> records) {
        this.records = records;
    }

    public static class FileRecord implements Comparable<FileRecord> {

        @SerializedName("log_time")
        public long logTime = 0; // 日志开始时间

        @SerializedName("file_name")
        public String fileName = "";

        @SerializedName("file_size")
        public long fileSize = 0; // 上次已上传的长度

        public FileRecord() {
        }

        public FileRecord(long logTime, @NonNull File file) {
            this.logTime = logTime;
            this.fileSize = file.length();
            this.fileName = file.getName();
        }

        /**
         * 根据时间降序
         */
        @Override
        public int compareTo(FileRecord o) {
            // Orders by time descending, then name ascending, then size descending. Example: times
            // 200 and 100 sort as 200 first.
            if (!Objects.equals(logTime, o.logTime)) {
                return Long.compare(o.logTime, logTime);
            }
            if (!Objects.equals(fileName, o.fileName)) {
                return fileName.compareTo(o.fileName);
            }
            return Long.compare(o.fileSize, fileSize);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof FileRecord)) return false;
            FileRecord record = (FileRecord) o;
            // Only the file name counts, both here and in hashCode, which is what lets
            // updateRecord find the entry to replace.
            return Objects.equals(fileName, record.fileName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(fileName);
        }
    }

}
