/*
 * Every request opens its connection through open() and always disconnects it in finally.
 * postRequest picks the body format from params and reads the whole reply into a UTF-8 string.
 * fetchToFile streams the reply straight to disk. Only status 200 counts as success. I/O errors
 * become results rather than exceptions, and timeouts are reported as INTERRUPTED.
 */
package me.belnovo.zhibo.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import me.belnovo.zhibo.utils.FileUtils;

/**
 * Plain HttpURLConnection calls: form or multipart POSTs and downloads to a file.
 */
public class HttpUtil {
    private static final int TIMEOUT = 15 * 1000;

    /**
     * Form encoding turns a space into + and other non-ASCII characters into UTF-8 percent
     * escapes. The catch cannot fire, since every JVM supports UTF-8.
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String appendQuery(String url, String query) {
        if (query == null || query.isEmpty()) {
            return url;
        }
        // Joins with & when the url already has a query: appendQuery("a?x=1", "y=2") gives
        // a?x=1&y=2, and appendQuery("a", "y=2") gives a?y=2.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * Posts the params url-encoded, or as multipart/form-data when files are present.
     */
    public static HttpResult postRequest(String url, RequestParams params) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            Map<String, File> files = params == null ? null : params.getFiles();
            if (files != null && !files.isEmpty()) {
                String boundary = UUID.randomUUID().toString();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                writeMultipart(conn.getOutputStream(), boundary, params.getParams(), files);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Null params post an empty form body.
                String body = params == null ? "" : params.toQueryString(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status but 200, including other 2xx codes such as 204, is a failure with no body
            // and a detail such as http 404.
            if (code != HttpURLConnection.HTTP_OK) {
                return new HttpResult(HttpResult.Status.FAILED, null, "http " + code);
            }
            String body = new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
            return new HttpResult(HttpResult.Status.SUCCESS, body, null);
        } catch (InterruptedIOException e) {
            return new HttpResult(HttpResult.Status.INTERRUPTED, null, e.toString());
        } catch (IOException e) {
            return new HttpResult(HttpResult.Status.FAILED, null, e.toString());
        } finally {
            // conn stays null when the URL is malformed, because new URL throws before conn is
            // assigned.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Downloads url to destPath, replacing the file; a failed download leaves no file there.
     */
    public static HttpResult fetchToFile(String url, String destPath) {
        HttpURLConnection conn = null;
        // Built before the try so the catch can delete a partly written file.
        File dest = new File(destPath);
        try {
            conn = open(url);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return new HttpResult(HttpResult.Status.FAILED, null, "http " + code);
            }
            InputStream in = conn.getInputStream();
            FileUtils.writeStreamToFile(in, destPath);
            in.close();
            return new HttpResult(HttpResult.Status.SUCCESS, destPath, null);
        } catch (IOException e) {
            // Removes a partial file on an I/O error. A non-200 reply returns earlier, before
            // anything is written, and leaves the file at destPath as it was.
            dest.delete();
            return new HttpResult(e instanceof InterruptedIOException ? HttpResult.Status.INTERRUPTED
                    : HttpResult.Status.FAILED, null, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        // Caches are off so every call reaches the server; both timeouts are 15 s.
        conn.setUseCaches(false);
        return conn;
    }

    private static void writeMultipart(OutputStream os, String boundary, Map<String, String> fields,
                                       Map<String, File> files) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // Null field values are skipped rather than sent as empty parts, and all text parts go
            // before any file part.
            if (e.getValue() == null) {
                continue;
            }
            sb.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append("\"\r\n\r\n")
                    .append(e.getValue()).append("\r\n");
        }
        os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        for (Map.Entry<String, File> f : files.entrySet()) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                    + "\"; filename=\"" + f.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
            os.write(head.getBytes(StandardCharsets.UTF_8));
            // Each file is read fully into memory before it is written, so its whole size is held
            // at once; readAll closes the stream.
            InputStream in = new FileInputStream(f.getValue());
            os.write(readAll(in));
            os.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary carries two trailing dashes, which ends the multipart body.
        os.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Copies in 8 KB chunks until read returns -1, then closes in, so callers never close the
        // stream themselves.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
