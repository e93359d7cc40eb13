/*
 * Computes an uppercase hexadecimal MD5 digest of a file's contents. It returns an empty string
 * when the file is missing or cannot be read or hashed.
 */
package update.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
  public static String toHex(byte[] bytes) {
    final char[] HEX_DIGITS =
        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    // Each byte becomes two characters, so the output is twice the input length; for example, byte
    // 0x3F becomes "3F".
    char[] chars = new char[bytes.length << 1];
    for (int i = 0, j = 0; i < bytes.length; i++) {
      // The unsigned shift followed by the mask yields the high nibble even for negative bytes.
      chars[j++] = HEX_DIGITS[(bytes[i] >>> 4) & 0x0f];
      chars[j++] = HEX_DIGITS[bytes[i] & 0x0f];
    }
    return new String(chars);
  }

  public static String md5(File file) {
    if (!file.exists()) {
      return "";
    }
    FileInputStream fi = null;
    try {
      fi = new FileInputStream(file);
      // The whole file is memory-mapped read-only and fed to the digest in a single update call.
      MappedByteBuffer byteBuffer = fi.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(byteBuffer);
      return toHex(digest.digest());
    } catch (NoSuchAlgorithmException | IOException e) {
      e.printStackTrace();
    } finally {
      try {
        if (fi != null) {
          fi.close();
        }
      } catch (IOException ignore) {
      }
    }
    return "";
  }
}
