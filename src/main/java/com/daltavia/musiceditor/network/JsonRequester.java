/*
 * Sends one HTTP request and parses its body as a JSON object. encode builds the form-encoded
 * parameter string, which request either appends to the URL for GET or writes as the body for
 * POST, and then reads the whole reply as UTF-8. No state is kept between calls, so one instance
 * can serve many requests.
 */
package com.daltavia.musiceditor.network;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Requests a JSON object over HTTP. GET puts the params in the query, POST in the body.
 */
public class JsonRequester {

    /**
     * A failed request gives an empty reply, which fails to parse with a JSONException.
     */
    public JSONObject request(String url, String method, List<NameValuePair> params) throws JSONException {
        String reply = "";
        HttpURLConnection connection = null;
        try {
            String query = encode(params);
            if ("GET".equals(method) && query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 10 s; hitting one raises an IOException, which the catch below
            // takes.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            // Any method other than POST sends no body, so the params reach the server only for
            // GET and POST.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            reply = bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // disconnect runs on success and on failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return new JSONObject(reply);
    }

    private static String encode(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (NameValuePair pair : params) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Names and values are encoded as UTF-8 by URLEncoder, which turns a space into "+",
            // so a="x y", b="é" gives "a=x+y&b=%C3%A9".
            query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return query.toString();
    }
}
