/*
 * A singleton with two blocking calls over HttpURLConnection: getBinary GETs a body as bytes, and
 * postRequest sends a URL-encoded form and returns the body as text. Both go through read, which
 * checks the status, reads the whole body into memory and disconnects.
 */
package com.zalralor.helpers;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking HTTP calls; never call them on the main thread.
 */
public class HttpClient {

    private static final HttpClient instance = new HttpClient();

    public static HttpClient get() {
        return instance;
    }

    /**
     * GETs the url's body; an answer other than 2xx throws.
     */
    public byte[] getBinary(String url) throws IOException {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    /**
     * POSTs the params as a form and returns the answer's body. Any failure, an answer other than
     * 2xx included, throws an unchecked exception.
     */
    public String postRequest(String url, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs (a, "x y") and (b, "1&2") give "a=x+y&b=1%262": URLEncoder turns a space into
            // + and & into %26.
            for (NameValuePair pair : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Setting doOutput makes HttpURLConnection send the request as a POST with a body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // The body is decoded as UTF-8, whatever charset the answer declares.
            return new String(read(conn), "UTF-8");
        } catch (IOException e) {
            // Wrapping the checked IOException lets callers skip a throws clause, but they must
            // catch RuntimeException to go on after a failure.
            throw new RuntimeException(Strings.build("POST ", url, " failed"), e);
        }
    }

    private byte[] read(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            // Integer division maps 200 to 299 to 2; a 404 gives 4 and throws before any body is
            // read.
            if (code / 100 != 2) {
                throw new IOException(Strings.build("HTTP ", code, " from ", conn.getURL()));
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, and never 0 with this non-empty buffer, so
            // > 0 stops exactly at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // In finally, so the connection is also released after an error status or a failed
            // read.
            conn.disconnect();
        }
    }
}
