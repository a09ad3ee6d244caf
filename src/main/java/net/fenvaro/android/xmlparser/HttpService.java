/*
 * Builds a GET URL with URL-encoded params appended, then tries the request up to tryTimes times,
 * at least once. It returns the first 200 response fully buffered in memory, so the connection can
 * be closed before the caller reads it.
 */
package net.fenvaro.android.xmlparser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP GET for the promotion server.
 */
public abstract class HttpService {

    /**
     * The body of a successful GET of url with params added to its query, read to its end, or null
     * when each of the tries failed.
     */
    public static InputStream getStream(String url, Map<String, String> params, int tryTimes) {
        StringBuilder requestUrl = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            // Uses '&' when url already has a query, so "a?x=1" with y=2 gives "a?x=1&y=2".
            char separator = url.contains("?") ? '&' : '?';
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    requestUrl.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    separator = '&';
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An encoding failure returns null without any network try.
                return null;
            }
        }
        // A tryTimes of 0 or less still makes one try.
        for (int i = 0; i < Math.max(1, tryTimes); i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(requestUrl.toString()).openConnection();
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                // A non-200 answer goes to the next try without reading the body, and finally
                // still disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) continue;
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                    // The copy keeps the whole body readable after finally disconnects.
                    return new ByteArrayInputStream(out.toByteArray());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
        return null;
    }
}
