package image.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import image.loader.ImageResponse;
import image.util.ImageLog;

/**
 * Fetches an image over HTTP and keeps it at the given path. Null when the request fails or the
 * image is larger than maxSize bytes.
 */
public class ImageDownloader {

    public ImageResponse download(String url, String filePath, long maxSize) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                    if (maxSize > 0 && body.size() > maxSize) {
                        return null;
                    }
                }
            }
            byte[] bytes = body.toByteArray();
            if (filePath != null) {
                File file = new File(filePath);
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
            }
            ImageResponse response = new ImageResponse();
            // The response's url field carries the MIME type, as the disk step sets it: the web screen
            // hands it to WebResourceResponse.
            response.setUrl(new image.loader.ImageRequest(url).getMimeType());
            response.setBytes(bytes);
            response.setStream(new ByteArrayInputStream(bytes));
            return response;
        } catch (Exception e) {
            ImageLog.debug("download failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
