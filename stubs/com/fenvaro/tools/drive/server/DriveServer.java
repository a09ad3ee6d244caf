/* Stand-in for the Google Drive server: answers the Drive v3 calls the backup makes (files list
 * with a query and page token, create with or without an upload, get of metadata or media, update
 * of metadata or content, delete) and keeps the files in a folder on this machine. Files created
 * without a parent sit in "root", which, as for the app's drive.file scope, cannot be read
 * itself. The app reaches it through the preference "root_url" of "google_drive" (else the string
 * google_drive_root_url). Run: java DriveServer <folder> [port] (gson on the class path). */
package com.fenvaro.tools.drive.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Unlike Drive, which also serves about, changes, permissions and more, this answers only paths
 * under /drive/v3/files and /upload/drive/v3/files; any other path gets 404.
 */
public final class DriveServer {
    private static final String ROOT = "root";
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static final int DEFAULT_PAGE_SIZE = 100;

    private final HttpServer server;
    private final File metadataDir;
    private final File contentDir;
    private final Gson gson = new Gson();
    /** The files' metadata by id, in the order they were created. */
    private final Map<String, JsonObject> files = new LinkedHashMap<>();
    /** Resumable uploads under way: upload id to [file id or null, metadata, bytes so far]. */
    private final Map<String, Object[]> uploads = new HashMap<>();

    /**
     * Keeps the files under folder (read back at start); port 0 picks a free port (see getPort).
     */
    public DriveServer(File folder, int port) throws IOException {
        metadataDir = new File(folder, "metadata");
        contentDir = new File(folder, "content");
        metadataDir.mkdirs();
        contentDir.mkdirs();
        File[] stored = metadataDir.listFiles();
        if (stored != null) {
            java.util.Arrays.sort(stored, (a, b) -> Long.compare(created(a), created(b)));
            for (File file : stored) {
                JsonObject metadata = JsonParser.parseString(
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                files.put(metadata.get("id").getAsString(), metadata);
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 400, error(400, String.valueOf(e.getMessage())));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The root URL to give the Drive client. */
    public String getRootUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (override != null) method = override;
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        byte[] body = readAll(in);
        boolean upload = path.startsWith("/upload/drive/v3/files");
        String rest = path.replaceFirst("^(/upload)?/drive/v3/files/?", "");
        if (!path.matches("^(/upload)?/drive/v3/files(/[^/]*)?$")) {
            send(exchange, 404, error(404, "Not Found"));
            return;
        }
        String id = rest.isEmpty() ? null : URLDecoder.decode(rest, "UTF-8");

        if (upload && query.containsKey("upload_id")) {
            continueUpload(exchange, query.get("upload_id"), body);
        } else if (upload && "resumable".equals(query.get("uploadType"))) {
            String uploadId = UUID.randomUUID().toString();
            JsonObject metadata = body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (id != null && !files.containsKey(id)) {
                send(exchange, 404, error(404, "File not found: " + id));
                return;
            }
            uploads.put(uploadId, new Object[]{id, metadata, new ByteArrayOutputStream()});
            exchange.getResponseHeaders().add("Location", "http://localhost:" + getPort()
                    + "/upload/drive/v3/files" + (id == null ? "" : "/" + id)
                    + "?uploadType=resumable&upload_id=" + uploadId);
            send(exchange, 200, new byte[0]);
        } else if (id == null && "GET".equals(method)) {
            list(exchange, query);
        } else if (id == null && "POST".equals(method)) {
            JsonObject metadata = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            send(exchange, 200, json(create(metadata, null)));
        } else if (id == null || ROOT.equals(id) || !files.containsKey(id)) {
            send(exchange, 404, error(404, "File not found: " + id));
        } else if ("GET".equals(method) && "media".equals(query.get("alt"))) {
            media(exchange, id);
        } else if ("GET".equals(method)) {
            // Drive v3 returns only kind, id, name and mimeType unless asked through fields; here
            // fields is ignored and all stored metadata comes back, createdMillis included, which
            // Drive lacks.
            send(exchange, 200, json(files.get(id)));
        } else if ("PATCH".equals(method)) {
            JsonObject changes = body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            send(exchange, 200, json(update(id, changes, null)));
        } else if ("DELETE".equals(method)) {
            delete(id);
            send(exchange, 204, null);
        } else {
            send(exchange, 405, error(405, "Method not allowed"));
        }
    }

    /** One piece of a resumable upload; the last piece makes or updates the file. */
    private void continueUpload(HttpExchange exchange, String uploadId, byte[] body) throws IOException {
        Object[] pending = uploads.get(uploadId);
        if (pending == null) {
            send(exchange, 404, error(404, "Upload not found"));
            return;
        }
        ByteArrayOutputStream received = (ByteArrayOutputStream) pending[2];
        received.write(body);
        long total = -1;
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        if (range != null && range.contains("/") && !range.endsWith("/*")) {
            total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
        }
        if (total < 0 && range != null) {
            exchange.getResponseHeaders().add("Range", "bytes=0-" + (received.size() - 1));
            send(exchange, 308, null);
            return;
        }
        if (total >= 0 && received.size() < total) {
            exchange.getResponseHeaders().add("Range", "bytes=0-" + (received.size() - 1));
            send(exchange, 308, null);
            return;
        }
        uploads.remove(uploadId);
        String id = (String) pending[0];
        JsonObject metadata = (JsonObject) pending[1];
        JsonObject file = id == null ? create(metadata, received.toByteArray())
                : update(id, metadata, received.toByteArray());
        send(exchange, 200, json(file));
    }

    private JsonObject create(JsonObject metadata, byte[] content) throws IOException {
        JsonObject file = new JsonObject();
        String id = UUID.randomUUID().toString().replace("-", "");
        file.addProperty("kind", "drive#file");
        file.addProperty("id", id);
        // Other metadata Drive would keep, such as appProperties, properties or modifiedTime, is
        // dropped here.
        file.addProperty("name", metadata.has("name") ? metadata.get("name").getAsString() : "Untitled");
        file.addProperty("mimeType", metadata.has("mimeType") && !metadata.get("mimeType").isJsonNull()
                ? metadata.get("mimeType").getAsString() : "application/octet-stream");
        JsonArray parents = metadata.has("parents") ? metadata.getAsJsonArray("parents") : new JsonArray();
        if (parents.size() == 0) parents.add(ROOT);
        file.add("parents", parents);
        if (metadata.has("description")) file.add("description", metadata.get("description"));
        file.addProperty("trashed", metadata.has("trashed") && metadata.get("trashed").getAsBoolean());
        String now = java.time.Instant.now().toString();
        file.addProperty("createdTime", now);
        file.addProperty("modifiedTime", now);
        file.addProperty("createdMillis", System.currentTimeMillis() * 1000 + files.size());
        files.put(id, file);
        writeContent(file, content == null && !FOLDER.equals(file.get("mimeType").getAsString()) ? new byte[0] : content);
        return file;
    }

    private JsonObject update(String id, JsonObject changes, byte[] content) throws IOException {
        JsonObject file = files.get(id);
        // Other fields, and the addParents and removeParents parameters, are ignored, so unlike
        // Drive an update cannot move a file.
        for (String key : new String[]{"name", "description", "mimeType", "trashed"}) {
            if (changes.has(key) && !changes.get(key).isJsonNull()) file.add(key, changes.get(key));
        }
        file.addProperty("modifiedTime", java.time.Instant.now().toString());
        writeContent(file, content);
        return file;
    }

    private void writeContent(JsonObject file, byte[] content) throws IOException {
        String id = file.get("id").getAsString();
        if (content != null) {
            Files.write(new File(contentDir, id).toPath(), content);
            file.addProperty("size", String.valueOf(content.length));
            file.addProperty("md5Checksum", md5(content));
        }
        Files.write(new File(metadataDir, id + ".json").toPath(), gson.toJson(file).getBytes(StandardCharsets.UTF_8));
    }

    /** Deletes the file and, for a folder, everything in it. */
    private void delete(String id) {
        for (String child : new ArrayList<>(files.keySet())) {
            if (files.containsKey(child) && parentsOf(files.get(child)).contains(id)) delete(child);
        }
        files.remove(id);
        new File(metadataDir, id + ".json").delete();
        new File(contentDir, id).delete();
    }

    private void list(HttpExchange exchange, Map<String, String> query) throws IOException {
        String q = query.get("q");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject file : files.values()) {
            if (q == null || q.trim().isEmpty() || matches(file, q)) matches.add(file);
        }
        // The page token is the decimal index of the next match and pageSize has no cap, unlike
        // Drive's opaque tokens and limit of 1000; orderBy is ignored, so results come in creation
        // order.
        int start = query.containsKey("pageToken") && !query.get("pageToken").isEmpty()
                ? Integer.parseInt(query.get("pageToken")) : 0;
        int size = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : DEFAULT_PAGE_SIZE;
        int end = Math.min(matches.size(), start + size);
        JsonObject result = new JsonObject();
        result.addProperty("kind", "drive#fileList");
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) page.add(matches.get(i));
        result.add("files", page);
        if (end < matches.size()) result.addProperty("nextPageToken", String.valueOf(end));
        send(exchange, 200, json(result));
    }

    /** The query terms the app writes, joined by "and": name, mimeType or id "=", "in parents", trashed. */
    private boolean matches(JsonObject file, String q) {
        for (String term : splitAnd(q)) {
            term = term.trim();
            if (term.matches("(?s)^'.*' in parents$")) {
                if (!parentsOf(file).contains(unquote(term.substring(0, term.lastIndexOf(" in parents"))))) return false;
            } else if (term.startsWith("trashed")) {
                boolean wanted = Boolean.parseBoolean(term.substring(term.indexOf('=') + 1).trim());
                if (isTrashed(file) != wanted) return false;
            } else if (term.matches("(?s)^(name|mimeType|id)\\s*!?=\\s*'.*'$")) {
                String key = term.substring(0, term.indexOf(term.contains("!=") ? "!=" : "=")).trim();
                String value = unquote(term.substring(term.indexOf('\'')));
                boolean equal = file.has(key) && value.equals(file.get(key).getAsString());
                if (equal == term.contains("!=")) return false;
            } else if (term.matches("(?s)^name contains '.*'$")) {
                // A plain substring test, whereas Drive matches name contains only as a prefix.
                if (!file.get("name").getAsString().contains(unquote(term.substring(term.indexOf('\''))))) return false;
            } else {
                // Or, not, parentheses and terms such as modifiedTime or fullText contains, which
                // Drive accepts, end here as 400.
                throw new IllegalArgumentException("Invalid Value: " + term);
            }
        }
        return true;
    }

    /**
     * Queries treat a file under a trashed folder as trashed, but its own trashed field stays
     * false in responses, while Drive sets it on a trashed folder's descendants.
     */
    private boolean isTrashed(JsonObject file) {
        if (file.has("trashed") && file.get("trashed").getAsBoolean()) return true;
        for (String parent : parentsOf(file)) {
            JsonObject parentFile = files.get(parent);
            if (parentFile != null && isTrashed(parentFile)) return true;
        }
        return false;
    }

    private static List<String> parentsOf(JsonObject file) {
        List<String> parents = new ArrayList<>();
        if (file.has("parents")) {
            for (JsonElement parent : file.getAsJsonArray("parents")) parents.add(parent.getAsString());
        }
        return parents;
    }

    /** Splits on " and " outside quoted values. */
    private static List<String> splitAnd(String q) {
        List<String> terms = new ArrayList<>();
        boolean quoted = false;
        int from = 0;
        for (int i = 0; i < q.length(); i++) {
            char c = q.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && q.startsWith(" and ", i)) {
                terms.add(q.substring(from, i));
                from = i + 5;
                i += 4;
            }
        }
        terms.add(q.substring(from));
        return terms;
    }

    private static String unquote(String value) {
        value = value.trim();
        value = value.substring(1, value.length() - 1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) c = value.charAt(++i);
            out.append(c);
        }
        return out.toString();
    }

    private void media(HttpExchange exchange, String id) throws IOException {
        File content = new File(contentDir, id);
        if (!content.isFile()) {
            send(exchange, 403, error(403, "Only files with binary content can be downloaded"));
            return;
        }
        byte[] bytes = Files.readAllBytes(content.toPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && bytes.length > 0) {
            // A suffix range such as bytes=-500, served by Drive as the last 500 bytes, fails to
            // parse here and gives 400.
            String[] bounds = range.substring(6).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds[1].isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(bounds[1]));
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            send(exchange, 206, java.util.Arrays.copyOfRange(bytes, from, to + 1));
        } else {
            send(exchange, 200, bytes);
        }
    }

    private byte[] json(Object value) {
        return gson.toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Drive's error body also has an errors array with domain and reason; here only code and
     * message.
     */
    private byte[] error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return json(body);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        if (body != null && body.length > 0 && body[0] == '{') {
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static long created(File metadata) {
        try {
            JsonObject file = JsonParser.parseString(
                    new String(Files.readAllBytes(metadata.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            return file.has("createdMillis") ? file.get("createdMillis").getAsLong() : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        DriveServer server = new DriveServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8766);
        System.out.println("Drive server on " + server.getRootUrl());
    }
}
