/* Stand-in for the maker's usage statistics server, on this machine: it takes the form posts of
 * com.fenvaro.promotion.statistics.api.ApiService (statistics/user, statistics/event,
 * statistics/events), adds the reported counts up per app and event, and answers
 * {"head":{"code":200}}, or code 400 when a field is missing or malformed. The app reaches it
 * through the preference "statistics_base_url" of its preferences "statistics".
 * Run: java StatisticsServer [port]. */
package com.fenvaro.promotion.statistics.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StatisticsServer {
    private static final Pattern ENTRY = Pattern.compile("\"([^\"\\\\]+)\"\\s*:\\s*(-?\\d+)");
    private final HttpServer server;
    private final Map<String, Set<String>> users = new HashMap<>();
    private final Map<String, Integer> eventTotals = new HashMap<>();

    /**
     * Port 0 picks a free port (see getUrl).
     */
    public StatisticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/statistics/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The ids of the users that an app reported. */
    public synchronized Set<String> getUsers(String app) {
        return new HashSet<>(users.getOrDefault(app, new HashSet<>()));
    }

    /** How many times an app reported an event, over all uploads. */
    public synchronized int getEventTotal(String app, String event) {
        return eventTotals.getOrDefault(app + "/" + event, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code;
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
        } else {
            Map<String, String> form = parseForm(exchange.getRequestBody());
            code = take(exchange.getRequestURI().getPath(), form) ? 200 : 400;
        }
        byte[] body = ("{\"head\":{\"code\":" + code + "}}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized boolean take(String path, Map<String, String> form) {
        String user = form.get("uu");
        String app = form.get("ii");
        if (isEmpty(user) || isEmpty(app) || isEmpty(form.get("app_ver"))) return false;
        try {
            switch (path) {
                case "/statistics/user":
                    if (!"0".equals(form.get("aa")) && !"1".equals(form.get("aa"))) return false;
                    users.computeIfAbsent(app, k -> new HashSet<>()).add(user);
                    return true;
                case "/statistics/event":
                    if (isEmpty(form.get("evn"))) return false;
                    return add(app, form.get("evn"), Integer.parseInt(form.get("val")));
                case "/statistics/events":
                    // data is a flat JSON object of event name to count, e.g. {"open":3,"click":1}.
                    String data = form.get("data").trim();
                    if (!data.startsWith("{") || !data.endsWith("}")) return false;
                    Map<String, Integer> counts = new HashMap<>();
                    Matcher m = ENTRY.matcher(data);
                    while (m.find()) counts.put(m.group(1), Integer.parseInt(m.group(2)));
                    if (counts.isEmpty() || counts.values().stream().anyMatch(n -> n < 0)) return false;
                    counts.forEach((event, n) -> add(app, event, n));
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    private boolean add(String app, String event, int count) {
        if (count < 0) return false;
        eventTotals.merge(app + "/" + event, count, Integer::sum);
        return true;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(key, value);
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        StatisticsServer server = new StatisticsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8766);
        System.out.println("Statistics server on " + server.getUrl());
    }
}
