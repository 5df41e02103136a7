// Stand-in for the maker's server (not rebuilt): a small HTTP server that takes POST kkmerr.php,
// decodes the form, keeps and prints each message's t and answers "0".
// Start: java -cp target/classes studio.MakerServer PORT
package studio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MakerServer {
    public final List<String> messages = new CopyOnWriteArrayList<String>();
    final HttpServer server;

    public MakerServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/kkmerr.php", this::takeMessage);
        server.start();
    }

    /** The address that MainActivity.serverBaseUrl is pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    void takeMessage(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            if (field.startsWith("t=")) {
                String t = URLDecoder.decode(field.substring(2), StandardCharsets.UTF_8);
                messages.add(t);
                System.out.println("kkmerr.php t:\n" + t);
            }
        }
        byte[] answer = "0".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        MakerServer server = new MakerServer(Integer.parseInt(args[0]));
        System.out.println("serving on " + server.baseUrl());
    }
}
