/*
 * Serves random bytes kept in memory through the JDK HttpServer on a free loopback port. It
 * records every request and can slow transfers with a delay after each kilobyte. Each request is
 * checked in order for a refused login (401), then an unknown path (404), then a range (206) or no
 * range (200). Bodies are streamed in 1 KB chunks.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Test helper: an HTTP server on 127.0.0.1 serving files with byte ranges; paths under /private/
 * take only the login user:secret, paths under /whole/ ignore ranges.
 */
final class Server {
    /**
     * Served content, keyed by request path.
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Each request as "path range authorization". */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /** Milliseconds to wait after each KB sent. */
    volatile int delay = 0;
    private static final String secret = "Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes());
    private final HttpServer http;

    Server() {
        try {
            // Port 0 lets the system pick a free port, which url reads back.
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        http.createContext("/", this::handle);
        // A cached pool serves each request on its own thread, so a slow download does not hold up
        // other requests.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    byte[] serve(String path, int size) {
        byte[] data = new byte[size];
        // Seeding Random with the size makes the bytes depend only on the size; the array is
        // returned so tests can compare saved files.
        new Random(size).nextBytes(data);
        files.put(path, data);
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String range = exchange.getRequestHeaders().getFirst("Range");
        String login = exchange.getRequestHeaders().getFirst("Authorization");
        // Recorded before any check, so refused and missing requests are counted too.
        requests.add(path + " " + range + " " + login);
        byte[] data = files.get(path);
        if (path.startsWith("/private/") && !secret.equals(login)) {
            // Length -1 sends the status with no body.
            exchange.sendResponseHeaders(401, -1);
        } else if (data == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            int from = 0;
            if (range != null && !path.startsWith("/whole/")) {
                // Reads N from "bytes=N-": substring starting at 6 skips "bytes=" and stops at the
                // dash, so "bytes=2048-" gives 2048.
                from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            }
            // For a 40000-byte file from 2048 this sends 206 with length 37952; without a range,
            // or under /whole/, from stays 0 and the answer is 200 with every byte.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < data.length; i += 1024) {
                    out.write(data, i, Math.min(1024, data.length - i));
                    out.flush();
                    // Flushing before each sleep lets the client read every chunk as it is sent.
                    Thread.sleep(delay);
                }
            } catch (IOException | InterruptedException e) {
                // the phone closed the connection
            }
        }
        // Reached in every branch, so 401 and 404 exchanges are closed as well.
        exchange.close();
    }
}
