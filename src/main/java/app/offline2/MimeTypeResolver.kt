/*
 * Maps a URL to a MIME type by its file extension, giving null for an empty URL and "text/plain"
 * when no listed extension matches.
 */
package app.offline2

import android.text.TextUtils

object MimeTypeResolver {
    fun resolveMimeType(rawUrl: String): String? {
        // An empty string returns null rather than a type, so callers must handle null apart from
        // the "text/plain" fallback.
        if (TextUtils.isEmpty(rawUrl)) {
            return null
        }

        // The first matching branch wins; for example "a/b.jpg" gets past the png and bmp checks
        // and yields "image/jpeg".
        return when {
            rawUrl.endsWithEither(".png", ".PNG") -> "image/png"
            rawUrl.endsWithEither(".bmp", ".BMP") -> "image/bmp"
            rawUrl.endsWithEither(".jpeg", ".JPEG") || rawUrl.endsWithEither(".jpg", ".JPG") -> {
                "image/jpeg"
            }
            rawUrl.endsWithEither(".gif", ".GIF") -> "image/gif"
            rawUrl.endsWithEither(".json", ".JSON") -> "application/json"
            rawUrl.endsWithEither(".css", ".CSS") -> "text/css"
            rawUrl.endsWithEither(".js", ".JS") -> "application/x-javascript"
            rawUrl.endsWithEither(".html", ".HTML") -> "text/html"
            rawUrl.endsWithEither(".svg", ".SVG") -> "image/svg+xml"
            else -> "text/plain"
        }
    }
}
