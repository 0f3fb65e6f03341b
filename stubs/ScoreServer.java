/*
 * Stand-in for the game's score server (for tests and local play; not the real service).
 * Plain JDK 17, run from the project root with:
 *
 *     java stubs/ScoreServer.java [port] [file]
 *
 * port defaults to 8765 (0 picks a free port); it listens on 127.0.0.1 only and prints
 * "ScoreServer listening on http://127.0.0.1:PORT/" when ready. Point the game at it with the
 * MIDlet property Score-Submit-URL: http://127.0.0.1:PORT/.
 *
 * POST (any path), body application/x-www-form-urlencoded as the game's Submitter sends it:
 * every pair is one score, name=score (the game puts the player's name as key, the score as
 * value), e.g. "ALICE=12345". When every pair has a non-empty name (at most 32 characters, no
 * control characters) and an integer score, all are stored and the answer is 200 with the
 * plain body "YES"; otherwise nothing is stored and the answer is 400 "NO".
 * GET (any path): 200, text/plain, one stored score per line as "name<TAB>score", oldest first.
 * Scores are kept in memory; with a file argument each stored score is also appended to it as
 * "name<TAB>score" (the file is not read back at start).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {
    private static final int MAX_BODY = 4096;
    private static final List<String[]> scores = new ArrayList<>();
    private static Path file;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        file = args.length > 1 ? Path.of(args[1]) : null;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ScoreServer::handle);
        server.start();
        System.out.println("ScoreServer listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();

            if (method.equals("GET")) {
                StringBuilder sb = new StringBuilder();

                synchronized (scores) {
                    for (String[] s : scores) {
                        sb.append(s[0]).append('\t').append(s[1]).append('\n');
                    }
                }

                answer(ex, 200, sb.toString());
            } else if (method.equals("POST")) {
                String body = readBody(ex.getRequestBody());
                List<String[]> taken = parse(body);

                if (taken == null) {
                    answer(ex, 400, "NO\n");
                    return;
                }

                synchronized (scores) {
                    scores.addAll(taken);

                    if (file != null) {
                        StringBuilder sb = new StringBuilder();

                        for (String[] s : taken) {
                            sb.append(s[0]).append('\t').append(s[1]).append('\n');
                        }

                        Files.writeString(file, sb, StandardCharsets.UTF_8,
                                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    }
                }

                for (String[] s : taken) {
                    System.out.println("score " + s[0] + "\t" + s[1]);
                }

                answer(ex, 200, "YES\n");
            } else {
                ex.getResponseHeaders().set("Allow", "GET, POST");
                answer(ex, 405, "NO\n");
            }
        } finally {
            ex.close();
        }
    }

    // name=score pairs; null when the body is empty, too long or any pair is not valid.
    private static List<String[]> parse(String body) {
        if (body == null || body.isEmpty()) {
            return null;
        }

        List<String[]> out = new ArrayList<>();

        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');

            if (eq <= 0) {
                return null;
            }

            String name;
            String value;

            try {
                name = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).trim();
                value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim();
                Integer.parseInt(value);
            } catch (IllegalArgumentException e) {
                return null;
            }

            if (name.isEmpty() || name.length() > 32 || name.chars().anyMatch(Character::isISOControl)) {
                return null;
            }

            out.add(new String[] { name, value });
        }

        return out;
    }

    // Reads the body; null when it is longer than MAX_BODY.
    private static String readBody(InputStream in) throws IOException {
        byte[] data = in.readNBytes(MAX_BODY + 1);
        return data.length > MAX_BODY ? null : new String(data, StandardCharsets.US_ASCII);
    }

    private static void answer(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, data.length);

        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
