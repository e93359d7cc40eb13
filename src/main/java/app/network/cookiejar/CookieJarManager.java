package app.network.cookiejar;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The app's one cookie store: the OkHttp clients read and write it through getCookieJar(), and
 * the IPC providers copy cookies into it from the other process or read them out as a header
 * value.
 */
public final class CookieJarManager {

    public static CookieJarManager getInstance() {
        return Holder.instance;
    }

    public static class Holder {
        public static final CookieJarManager instance = new CookieJarManager();
    }

    public final List<Cookie> cookies = new ArrayList<>();

    public final CookieJar cookieJar = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> list) {
            for (Cookie cookie : list) {
                put(cookie);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return match(url);
        }
    };

    public CookieJar getCookieJar() {
        return cookieJar;
    }

    /**
     * Sets one cookie for the url's host; expireTime is a wall-clock time in milliseconds, and 0
     * or less makes a session cookie.
     */
    public void setCookie(String url, String name, String value, long expireTime) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        Cookie.Builder builder = new Cookie.Builder().name(name).value(value)
                .domain(httpUrl.host()).path("/");
        if (expireTime > 0) {
            builder.expiresAt(expireTime);
        }
        put(builder.build());
    }

    /**
     * Each entry is a Set-Cookie value ("name=value; Path=/; ..."); entries that don't parse are
     * skipped.
     */
    public void setCookies(String url, List<String> cookieStrings) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null || cookieStrings == null) {
            return;
        }
        for (String cookieString : cookieStrings) {
            Cookie cookie = Cookie.parse(httpUrl, cookieString);
            if (cookie != null) {
                put(cookie);
            }
        }
    }

    /**
     * The cookies sent to url, as a Cookie header value ("a=1; b=2"); empty when there are none.
     */
    public String getCookies(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return "";
        }
        List<String> pairs = new ArrayList<>();
        for (Cookie cookie : match(httpUrl)) {
            pairs.add(cookie.name() + "=" + cookie.value());
        }
        return TextUtils.join("; ", pairs);
    }

    public boolean removeAllCookies() {
        synchronized (cookies) {
            cookies.clear();
        }
        return true;
    }

    /**
     * Removes the cookies that would be sent to url; false when there were none.
     */
    public boolean removeCookie(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return false;
        }
        boolean removed = false;
        synchronized (cookies) {
            Iterator<Cookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().matches(httpUrl)) {
                    iterator.remove();
                    removed = true;
                }
            }
        }
        return removed;
    }

    /**
     * A cookie replaces the one of the same name, domain and path; an expired one only removes it.
     */
    public void put(Cookie cookie) {
        synchronized (cookies) {
            Iterator<Cookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                Cookie old = iterator.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    iterator.remove();
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
    }

    public List<Cookie> match(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        synchronized (cookies) {
            Iterator<Cookie> iterator = cookies.iterator();
            while (iterator.hasNext()) {
                Cookie cookie = iterator.next();
                if (cookie.expiresAt() <= now) {
                    iterator.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
