/* Stand-in for the maker's email verification server, which the password recovery of the
 * encryption screens calls (notes.encryption.network.service.EmailService): sendCaptcha makes a
 * four-digit code for an address and "mails" it, that is, keeps it in an outbox on this machine
 * where a test or a person reads it; validateCaptcha accepts that code once, within ten minutes.
 * Failures answer 400 with {"message": ...}. The app reaches it through
 * notes.encryption.network.Retrofit.Companion.baseUrl. Run: java EmailCaptchaServer [port]. */
package com.fenvaro.notes.encryption.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class EmailCaptchaServer {
    private static final long CODE_LIFETIME_MILLIS = 10 * 60 * 1000L;
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    /** A mail the server has sent: the address, the language asked for and the code it holds. */
    public static final class Mail {
        public final String email;
        public final String lang;
        public final String code;

        Mail(String email, String lang, String code) {
            this.email = email;
            this.lang = lang;
            this.code = code;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();
    private final List<Mail> outbox = new ArrayList<>();

    /** Port 0 picks a free port (see getBaseUrl). */
    public EmailCaptchaServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/email/sendCaptcha", exchange -> {
            Map<String, String> form = readForm(exchange);
            String email = form.get("email");
            if (email == null || !EMAIL.matcher(email).matches()) {
                respond(exchange, 400, "Invalid email address");
                return;
            }
            String code = String.format("%04d", random.nextInt(10000));
            synchronized (this) {
                codes.put(email.toLowerCase(), code);
                expiries.put(email.toLowerCase(), System.currentTimeMillis() + CODE_LIFETIME_MILLIS);
                outbox.add(new Mail(email, form.get("lang"), code));
            }
            System.out.println("Mail to " + email + ": verification code " + code);
            respond(exchange, 200, null);
        });
        server.createContext("/api/email/validateCaptcha", exchange -> {
            Map<String, String> form = readForm(exchange);
            String email = form.get("email") == null ? "" : form.get("email").toLowerCase();
            boolean valid;
            synchronized (this) {
                Long expiry = expiries.get(email);
                valid = expiry != null && expiry >= System.currentTimeMillis()
                        && codes.get(email).equals(form.get("code"));
                if (valid) {
                    codes.remove(email);
                    expiries.remove(email);
                }
            }
            respond(exchange, valid ? 200 : 400, valid ? null : "Invalid verification code");
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** The mails sent so far, oldest first. */
    public synchronized List<Mail> getOutbox() {
        return Collections.unmodifiableList(new ArrayList<>(outbox));
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (!"POST".equals(exchange.getRequestMethod())) return form;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void respond(HttpExchange exchange, int status, String message) throws IOException {
        String json = message == null ? "{}" : "{\"message\":\"" + message + "\"}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        EmailCaptchaServer server = new EmailCaptchaServer(args.length > 0 ? Integer.parseInt(args[0]) : 8766);
        System.out.println("Email server on " + server.getBaseUrl());
    }
}
