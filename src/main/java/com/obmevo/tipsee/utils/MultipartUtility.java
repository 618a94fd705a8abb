package com.obmevo.tipsee.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Sends text form fields to a web service as a multipart/form-data POST over
 * HttpURLConnection and hands back the server's JSON answer.
 * The body is collected in memory and sent in one go by finish(), which blocks:
 * call it off the main thread.
 */
public class MultipartUtility {

    private static final String TAG = "MultipartUtility";
    private static final String LINE_FEED = "\r\n";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final URL url;
    private final String boundary;
    private final Charset charset;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    /**
     * @param requestURL the web service address
     * @param charset    the charset of the field values (e.g. "UTF-8")
     * @throws IOException if the address is not a valid URL
     */
    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.url = new URL(requestURL);
        this.charset = Charset.forName(charset);
        this.boundary = "===" + System.currentTimeMillis() + "===";
    }

    /**
     * Adds a text field to the request. A null value is sent as an empty field.
     */
    public void addFormField(String name, String value) {
        StringBuilder part = new StringBuilder();
        part.append("--").append(boundary).append(LINE_FEED);
        part.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        part.append("Content-Type: text/plain; charset=").append(charset.name()).append(LINE_FEED);
        part.append(LINE_FEED);
        part.append(value == null ? "" : value).append(LINE_FEED);
        byte[] bytes = part.toString().getBytes(charset);
        body.write(bytes, 0, bytes.length);
    }

    /**
     * Sends the request and reads the answer.
     *
     * @return the answer as a JSONObject, or null if the body is empty or not a JSON object
     * @throws IOException on network failure or if the server answers with a non-2xx status
     */
    public JSONObject finish() throws IOException {
        byte[] closing = ("--" + boundary + "--" + LINE_FEED).getBytes(charset);
        body.write(closing, 0, closing.length);
        byte[] payload = body.toByteArray();

        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        try {
            httpConn.setUseCaches(false);
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setConnectTimeout(CONNECT_TIMEOUT);
            httpConn.setReadTimeout(READ_TIMEOUT);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            httpConn.setFixedLengthStreamingMode(payload.length);

            OutputStream out = httpConn.getOutputStream();
            try {
                out.write(payload);
                out.flush();
            } finally {
                out.close();
            }

            int status = httpConn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("Server returned status " + status + " for " + url);
            }

            String answer = readBody(httpConn.getInputStream(), responseCharset(httpConn.getContentType()));
            return toJson(answer);
        } finally {
            httpConn.disconnect();
        }
    }

    private Charset responseCharset(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", "").trim());
                    } catch (IllegalArgumentException e) {
                        Log.w(TAG, "unknown charset in " + contentType);
                    }
                }
            }
        }
        return charset;
    }

    private static String readBody(InputStream in, Charset cs) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), cs);
        } finally {
            in.close();
        }
    }

    private static JSONObject toJson(String answer) {
        String text = answer;
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        text = text.trim();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            Log.w(TAG, "answer is not a JSON object: " + (text.length() > 200 ? text.substring(0, 200) + "..." : text));
            return null;
        }
    }
}
