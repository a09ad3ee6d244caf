/* Stand-in for the maker's promotion server: serves the promotion list (ToolAppList.xml, see
 * GiftXmlParser for its form) and the apps' icons from a folder on this machine. The app reaches
 * it at the setting promotion_server_url (string resource) or the SDK preference
 * "promotion_base_url". Run: java PromotionServer <folder> [port]. */
package net.fenvaro.android.xmlparser.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class PromotionServer {
    private final HttpServer server;

    /**
     * Serves the files under root; port 0 picks a free port (see getPort).
     */
    public PromotionServer(File root, int port) throws IOException {
        File base = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(base, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = "GET".equals(exchange.getRequestMethod()) && file.isFile()
                    && file.getPath().startsWith(base.getPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PromotionServer server = new PromotionServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("Promotion server on http://localhost:" + server.getPort());
    }
}
