/*
 * Computes a file's MD5 as lowercase hex by streaming the file through a DigestInputStream, and
 * logs and returns null on a missing file, a missing algorithm or a read failure.
 */
package app.offline2

import logcore.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.security.DigestInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class FileMd5Utils {
    companion object {
        private val TAG = "MD5Utils"

        fun getMD5ByFile(file: File): String? {
            var fis: FileInputStream? = null
            var dis: DigestInputStream? = null

            try {
                val md = MessageDigest.getInstance("MD5")
                fis = FileInputStream(file)
                dis = DigestInputStream(fis, md)
                val buffer = ByteArray(1024)
                while (dis.read(buffer) > 0);
                val digest = dis.messageDigest.digest()
                val md5Str = StringBuilder(digest.size * 2)
                var hex: String
                // 字节数组转换为 十六进制 字符串
                for (b in digest) {
                    // 获取低八位有效值
                    var i: Int = b.toInt() and (0xFF)
                    // 将整数转化为十六进制 字符串
                    if (i < 0x10) {
                        // Pads single-digit values, so 5 becomes 05 and a returned result is
                        // always 32 characters.
                        md5Str.append("0")
                    }
                    hex = Integer.toHexString(i)

                    md5Str.append(hex)
                }
                return md5Str.toString()
            } catch (e: FileNotFoundException) {
                Logger2.log(TAG, "FileNotFoundException")
            } catch (e: NoSuchAlgorithmException) {
                Logger2.log(TAG, "NoSuchAlgorithmException")
            } catch (e: IOException) {
                Logger2.log(TAG, "IOException")
            } finally {
                fis?.close()
                dis?.close()
            }
            // Reached only after one of the three caught exceptions.
            return null
        }
    }
}
