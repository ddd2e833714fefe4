/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server that serves the
 * files under stubs/server/www (plists, pages, images) and takes the app's POSTs. Push
 * registrations are kept by token (push/save adds, push/delete removes) and likes are counted by
 * id (like). A GET on one of those paths answers what it holds.
 */
package com.zalralor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** token -> "device_id band_id" */
    public final Map<String, String> registrations = new ConcurrentHashMap<String, String>();
    /** id -> likes */
    public final Map<String, Integer> likes = new ConcurrentHashMap<String, Integer>();
    private final File www;
    private HttpServer server;

    public BackendServer(File www) {
        this.www = www;
    }

    /** Serves on the port (0: a free one) of this machine's loopback; returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean post = "POST".equals(ex.getRequestMethod());
        Map<String, String> form = post ? parse(ex.getRequestBody()) : new HashMap<String, String>();
        StringBuilder held = new StringBuilder();
        if (path.equals("/push/save") || path.equals("/push/delete")) {
            if (post && path.endsWith("save")) {
                registrations.put(form.get("token"), form.get("device_id") + " " + form.get("band_id"));
            } else if (post) {
                registrations.remove(form.get("token"));
            }
            registrations.forEach((token, device) -> held.append(token).append(' ').append(device).append('\n'));
        } else if (path.equals("/like")) {
            if (post) {
                likes.merge(form.get("id"), 1, Integer::sum);
            }
            likes.forEach((id, count) -> held.append(id).append(' ').append(count).append('\n'));
        } else {
            File file = new File(www, path);
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(www.getCanonicalPath());
            answer(ex, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0]);
            return;
        }
        answer(ex, 200, held.toString().getBytes("UTF-8"));
    }

    private static Map<String, String> parse(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }

    private static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Serves stubs/server/www on the port given as the first argument (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = new BackendServer(new File("stubs/server/www")).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving stubs/server/www on http://localhost:" + port + "/");
    }
}
