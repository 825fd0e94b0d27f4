/*
 * Sends a card image and its form fields to the recognition service as one multipart/form-data
 * POST on a new thread, then hands the response text to an LFNetworkCallback. postDecodeCard
 * writes each part through writePart, all separated by the shared static BOUNDARY, then closes the
 * body. read drains the success or error stream into a UTF-8 string. The callback is invoked on
 * that background thread, not the caller's.
 */
package cn.welvarex.utils.net;

import cn.welvarex.utils.DataUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class LFHttpRequestUtils {

    /**
     * Set once when the class loads, so every request in the process uses the same boundary; it
     * must not occur inside any part's bytes, the image included.
     */
    private static final String BOUNDARY = "LFCardOcrBoundary" + System.currentTimeMillis();

    /**
     * 在后台线程以 multipart/form-data 上传证件图片，结果交给 callback。
     */
    public static void postDecodeCard(final String url, final String appId, final String appSecret,
                                      final int isAuto, final boolean isVertical, final byte[] file,
                                      final Map<String, Object> extraRequestParams, final LFNetworkCallback callback) {
        // A new thread per call, so the method returns at once and the result arrives only through
        // callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // This boundary must match the one writePart writes, or the server cannot
                    // split the body into parts.
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    OutputStream out = connection.getOutputStream();
                    // Parts go out in order: credentials, extra_data built by DataUtils from
                    // isAuto and isVertical, any caller parameters, then the image last.
                    writePart(out, "name=\"api_id\"", appId.getBytes("UTF-8"));
                    writePart(out, "name=\"api_secret\"", appSecret.getBytes("UTF-8"));
                    writePart(out, "name=\"extra_data\"", DataUtils.getExtraData(isAuto, isVertical).getBytes("UTF-8"));
                    if (extraRequestParams != null) {
                        for (Map.Entry<String, Object> entry : extraRequestParams.entrySet()) {
                            // Values go through String.valueOf, so a null value is sent as the
                            // text "null"; the key is placed between the quotes as it is.
                            writePart(out, "name=\"" + entry.getKey() + "\"", String.valueOf(entry.getValue()).getBytes("UTF-8"));
                        }
                    }
                    // The extra Content-Type header line rides inside the disposition text, so
                    // writePart needs no separate header argument; the part is always named
                    // image.jpg as image/jpeg, whatever the bytes are.
                    writePart(out, "name=\"file\"; filename=\"image.jpg\"\r\nContent-Type: image/jpeg", file);
                    // The boundary with two trailing dashes marks the end of the multipart body.
                    out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                    out.close();

                    // getResponseCode completes the exchange and waits for the status; only 200
                    // goes to completed, so any other 2xx code goes to failed.
                    int httpStatusCode = connection.getResponseCode();
                    if (httpStatusCode == HttpURLConnection.HTTP_OK) {
                        callback.completed(read(connection.getInputStream()));
                    } else {
                        // getErrorStream can return null when there is no error body; read turns
                        // that into "".
                        callback.failed(httpStatusCode, read(connection.getErrorStream()));
                    }
                } catch (IOException e) {
                    // -1 marks a failure with no HTTP status; the message passed on may be null.
                    callback.failed(-1, e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * One part: delimiter line, Content-Disposition header, blank line, raw value, then the CRLF
     * that comes before the next delimiter.
     */
    private static void writePart(OutputStream out, String disposition, byte[] value) throws IOException {
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n").getBytes("UTF-8"));
        out.write(value);
        out.write("\r\n".getBytes("UTF-8"));
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then decodes all the bytes at
     * once as UTF-8, so a multi-byte character split across chunks still decodes correctly.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            result.write(buffer, 0, n);
        }
        in.close();
        return result.toString("UTF-8");
    }
}
