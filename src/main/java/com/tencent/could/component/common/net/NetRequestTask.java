/*
 * One blocking HTTP exchange built from a NetWorkParam, which NetRequestExecutor runs on a pool
 * thread. run opens the connection, sets the JSON content type and then the extra headers, and
 * writes the body if there is one. It then reads the status and the reply and passes either the
 * body or an error text to the callback. readAll drains a stream as UTF-8 text.
 */
package com.tencent.could.component.common.net;

import com.tencent.could.component.common.eventreport.entry.NetWorkParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * One HTTP call: sends requestData (gzipped, with Content-Encoding: gzip, when asked) and hands
 * the reply body to the callback. A status outside 2xx or an I/O error goes to onFailure.
 */
public class NetRequestTask implements Runnable {

    public final ResponseCallback<String> callback;
    public final NetWorkParam netWorkParam;

    public NetRequestTask(ResponseCallback<String> callback, NetWorkParam netWorkParam) {
        this.callback = callback;
        this.netWorkParam = netWorkParam;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(netWorkParam.url).openConnection();
            connection.setRequestMethod(netWorkParam.httpMethod.name());
            // Set before the extra headers, so a Content-Type in requestHeaders replaces it.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (netWorkParam.requestHeaders != null) {
                for (Map.Entry<String, String> header : netWorkParam.requestHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (netWorkParam.requestData != null) {
                byte[] body = netWorkParam.requestData.getBytes(StandardCharsets.UTF_8);
                if (netWorkParam.gzip) {
                    ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
                    // Closing the gzip stream writes its trailer, so try-with-resources must
                    // finish before toByteArray is called.
                    try (GZIPOutputStream gzipStream = new GZIPOutputStream(gzipped)) {
                        gzipStream.write(body);
                    }
                    body = gzipped.toByteArray();
                    connection.setRequestProperty("Content-Encoding", "gzip");
                }
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // For a status of 400 or more, the body comes from the error stream, because
            // getInputStream would throw. A null error stream becomes empty text in readAll.
            String reply = readAll(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            // A 3xx that the connection did not follow is read from the input stream, but it is
            // still reported as a failure.
            if (code >= 200 && code < 300) {
                callback.onSuccess(reply);
            } else {
                callback.onFailure("http " + code + ": " + reply);
            }
        } catch (IOException e) {
            // A malformed url is also an IOException, so it ends up here as a failure text.
            callback.onFailure(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding happens once, after all bytes are read, so a multi-byte character split
            // across two 4096-byte reads stays whole.
            return out.toString("UTF-8");
        }
    }
}
