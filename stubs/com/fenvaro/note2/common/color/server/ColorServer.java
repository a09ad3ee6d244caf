/* Stand-in for the colour download server: serves the files of a folder on this machine under the
 * paths the app asks for (config/files_2.zip, item_thumbnails/<name>, item_sources/<name>). A
 * ".zip" path with no such file but a folder of that name (without ".zip") is answered with that
 * folder zipped, so the colour tables can be kept as plain JSON files. The app reaches it through
 * the preference "color_server_url" of its preferences "com.fenvaro.note_preferences".
 * Run: java ColorServer <folder> [port]. */
package com.fenvaro.note2.common.color.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ColorServer {
    private final HttpServer server;
    private final File root;

    /** Serves folder; port 0 picks a free port (see getPort). */
    public ColorServer(File folder, int port) throws IOException {
        root = folder.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app. */
    public String getRootUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        File file = new File(root, path).getCanonicalFile();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.toPath().startsWith(root.toPath())) {
            send(exchange, 400, new byte[0]);
        } else if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else if (path.endsWith(".zip") && new File(file.getPath().replaceAll("\\.zip$", "")).isDirectory()) {
            send(exchange, 200, zip(new File(file.getPath().replaceAll("\\.zip$", ""))));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** The folder's files, named relative to it. */
    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            add(zip, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] children = folder.listFiles();
        if (children == null) return;
        java.util.Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                zip.putNextEntry(new ZipEntry(prefix + child.getName() + "/"));
                zip.closeEntry();
                add(zip, child, prefix + child.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + child.getName()));
                zip.write(Files.readAllBytes(child.toPath()));
                zip.closeEntry();
            }
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        ColorServer server = new ColorServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8767);
        System.out.println("Color server on " + server.getRootUrl() + " serving " + server.root);
    }
}
