// Stand-in for the app's server, on the JDK's HttpServer at 127.0.0.1: serves node JSON by its
// "node" parameter from data that a test or run gives it, serves the files of one folder under
// /files/, and stores an uploaded picture there, answering {"path": ...}.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppServer {
    private final Map<String, String> nodes = new ConcurrentHashMap<String, String>();
    private final File folder;
    private HttpServer server;

    public AppServer(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    public void putNode(String node, String json) {
        nodes.put(node, json);
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/upload") && exchange.getRequestMethod().equals("POST")) {
            File stored = new File(folder, "upload_" + System.nanoTime() + ".jpg");
            Files.write(stored.toPath(), readAll(exchange.getRequestBody()));
            answer(exchange, 200, "{\"path\":\"/files/" + stored.getName() + "\"}");
        } else if (path.startsWith("/files/")) {
            File file = new File(folder, new File(path.substring(7)).getName());
            if (file.isFile()) {
                answer(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                answer(exchange, 404, "");
            }
        } else {
            String json = nodes.get(param(exchange.getRequestURI().getRawQuery(), "node"));
            answer(exchange, json == null ? 404 : 200, json == null ? "" : json);
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        answer(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
