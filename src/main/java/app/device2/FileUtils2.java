/*
 * Static helpers for reading and writing text files by path. Reads go toFile, readFileText,
 * readFileBytes, then readAllBytes, which drains a stream in bufferSize chunks. Writes go
 * writeTextToPath, then writeFileText, which first creates missing parent directories and the file
 * through ensureFileExists. Failures are printed and reported as null or false rather than thrown.
 */
package app.device2;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class FileUtils2 {
    /**
     * Chunk size shared by every call to readAllBytes; changing it affects all later reads.
     */
    public static int bufferSize = 8192;

    /**
     * Returns true only when the path ends up as a regular file; an existing directory gives
     * false. A null parent skips directory creation.
     */
    public static boolean ensureFileExists(File file) {
        if (file == null) {
            return false;
        }
        if (!file.exists()) {
            //@不存在，先创建文件所在的文件夹目录
            boolean ensureDirectory = file.getParentFile() == null || ensureDirectory(file.getParentFile());
            if (!ensureDirectory) {
                return false;
            }

            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
        } else {
            return file.isFile();
        }
    }

    /**
     * Reads until the stream returns -1 and closes it in every case, so the caller must not reuse
     * it. A null stream or an IOException gives null.
     */
    public static byte[] readAllBytes(InputStream in) {
        if (in == null) {
            return null;
        }

        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[bufferSize];
            int bytesRead = -1;

            while ((bytesRead = in.read(buffer, 0, bufferSize)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Returns true for null, "" and whitespace-only input: " \t" is blank, " a" is not.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int strLength = str.length();
        for (int i = 0; i < strLength; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The stream opened here is closed by readAllBytes. Returns null for a null or missing file.
     */
    public static byte[] readFileBytes(File file) {
        if (!fileExists(file)) {
            return null;
        }
        try {
            InputStream is = new FileInputStream(file);
            return readAllBytes(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A blank charset uses the platform default. An unsupported one yields "" rather than null, so
     * null means the bytes could not be read.
     */
    public static String readFileText(File file, String charsetName) {
        byte[] data = readFileBytes(file);
        if (data == null) {
            return null;
        }
        String result = null;
        if (isBlank(charsetName)) {
            result = new String(data);
        } else {
            try {
                result = new String(data, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    /**
     * With append false the file is truncated. Closing in finally flushes the buffered text to the
     * file.
     */
    public static boolean writeFileText(File file, String content, boolean append) {
        if (file == null || content == null) {
            return false;
        }
        if (!ensureFileExists(file)) {
            return false;
        }

        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(file, append));
            bw.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * True when the directory already exists or mkdirs creates it along with its parents. An
     * existing regular file gives false.
     */
    public static boolean ensureDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.exists()) {
            return dir.isDirectory();
        } else {
            return dir.mkdirs();
        }
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * A blank path becomes null, which the read and write helpers report as failure.
     */
    public static File toFile(String path) {
        return isBlank(path) ? null : new File(path);
    }

    public static String readTextFromPath(String path) {
        return readFileText(toFile(path), null);
    }

    public static boolean writeTextToPath(String path, String content) {
        return writeFileText(toFile(path), content, false);
    }

}
