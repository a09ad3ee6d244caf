/* Stand-in for the note background download server: serves the files of a folder on this machine
 * under the paths the app asks for, notes/background/<name>: <app>_notes_background_config.json
 * ({"zipSource": "<catalog zip>", "versionCode": n}), the catalog zip it names and the zips of the
 * single backgrounds. The app reaches it through the preference "notes_background_server_url" of
 * its preferences "notes_background". Run: java NotesBackgroundServer <folder> [port]. */
package com.fenvaro.notes.background.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class NotesBackgroundServer {
    private final HttpServer server;

    /**
     * Serves the files under root; port 0 picks a free port (see getUrl).
     */
    public NotesBackgroundServer(File root, int port) throws IOException {
        File base = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/notes/background/", exchange -> {
            String name = URLDecoder.decode(exchange.getRequestURI().getRawPath()
                    .substring("/notes/background/".length()), StandardCharsets.UTF_8);
            File file = new File(base, name).getCanonicalFile();
            boolean found = "GET".equals(exchange.getRequestMethod()) && file.isFile()
                    && file.getPath().startsWith(base.getPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type",
                    name.endsWith(".json") ? "application/json" : "application/octet-stream");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        NotesBackgroundServer server = new NotesBackgroundServer(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 8767);
        System.out.println("Note background server on " + server.getUrl());
    }
}
