/*
 * Helpers that read an OkHttp response body into a string once and return a response whose body
 * can still be read. They decide by media type whether the body is text and which charset to
 * decode it with.
 */
package app.network.cookie;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseBodyUtils {

    public final static Charset charset = StandardCharsets.UTF_8;

    /**
     * 确保 {@link Response#body()} 可重复读取
     *
     * @param response {@link Response}
     * @return {@link Response}
     */
    public static Response bufferBody(Response response, final String[] content) throws IOException {
        ResponseBody body = response.body();
        if (body != null && isTextType(body.contentType())) {
            // bytes() consumes the original body, so the rebuilt response must carry these same
            // bytes.
            byte[] bodyBytes = body.bytes();
            content[0] = new String(bodyBytes, getCharset(body.contentType()));
            // 使用缓冲的内容体重新构建响应对象
            return response.newBuilder()
                    .body(ResponseBody.create(body.contentType(), bodyBytes))
                    .build();
        }
        return response;
    }

    public static boolean isTextType(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }

        // 检查主要类型，如 "text"
        if ("text".equals(mediaType.type())) {
            return true;
        }

        // 检查子类型，特别关注 "xml", "json", "plain" 和 "html"
        String subtype = mediaType.subtype();
        // For example, application/json and application/problem+xml count as text, while image/png
        // does not.
        if (subtype != null) {
            return subtype.contains("json") ||
                    subtype.contains("xml") ||
                    subtype.contains("plain") ||
                    subtype.contains("html");
        }
        return false;
    }

    /**
     * Uses the media type's charset parameter when it has one, otherwise UTF-8; a null media type
     * also gives UTF-8.
     */
    public static Charset getCharset(MediaType mediaType) {
        // 尝试使用 MediaType 中定义的字符集，否则使用默认的 UTF_8
        return mediaType != null ? mediaType.charset(charset) : charset;
    }

}
