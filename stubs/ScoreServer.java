/*
 * Stand-in for the game's score server, for local play and the tests; not the real service.
 * Plain JDK 17, run from the project root:
 *
 *     java stubs/ScoreServer.java [port]
 *
 * The port defaults to 8765 (0 picks a free one). It listens on 127.0.0.1 only and prints
 * "ScoreServer listening on http://127.0.0.1:PORT/" when ready; point the game's Score-Submit-URL
 * at that address.
 * POST: the form body the game's Submitter sends, one score a pair, name=score. When every pair
 * has a name and an integer score they are stored and the answer is 200 "YES", else 400 "NO".
 * GET: 200, one stored score a line, "name<TAB>score", oldest first. Scores are kept in memory.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ScoreServer {
    private static final StringBuilder scores = new StringBuilder();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ScoreServer::handle);
        server.start();
        System.out.println("ScoreServer listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestMethod().equals("GET")) {
            answer(ex, 200, scores.toString());
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
        StringBuilder taken = new StringBuilder();
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
                String score = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                Integer.parseInt(score);
                if (name.isEmpty()) {
                    throw new IllegalArgumentException("no name");
                }
                taken.append(name).append('\t').append(score).append('\n');
            }
        } catch (RuntimeException e) {
            answer(ex, 400, "NO\n");
            return;
        }
        scores.append(taken);
        System.out.print("score " + taken);
        answer(ex, 200, "YES\n");
    }

    private static void answer(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
        ex.close();
    }
}
