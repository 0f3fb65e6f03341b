package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends a score to the score server (Config.submitTarget). prepare() starts a request, put(key,
 * value) adds one form parameter, commit() sends them as an url-encoded HTTP POST body from a
 * background thread. The answer sets Config.statusFlag: "YES" when the server replied 200 with a
 * body starting with "YES", "NO" on any other answer or error. Until then the flag is "".
 */
public class Submitter {
    /** Longest answer body read; the server's reply is one short word. */
    private static final int MAX_ANSWER = 256;

    // Parameters of the request being built, as key, value, key, value...
    private Vector pairs = new Vector();
    // Request number; an answer only counts if no newer commit has started since.
    private int generation;
    // Body of the request in flight (null when none).
    private String activeBody;

    /** Starts a new request: forgets the parameters put so far. */
    public synchronized void prepare() {
        pairs.removeAllElements();
    }

    /** Adds one parameter (GameScreen puts the player's name as key and the score as value). */
    public synchronized void put(String key, String value) {
        pairs.addElement(key == null ? "" : key);
        pairs.addElement(value == null ? "" : value);
    }

    /**
     * Sends the parameters to Config.submitTarget in a new thread. A commit of the same body while
     * that body is still in flight is ignored (repeated confirm while sending). With no target or
     * no parameters the submission fails at once (statusFlag "NO").
     */
    public synchronized void commit() {
        String body = encodeBody();

        if (activeBody != null && activeBody.equals(body)) {
            return;
        }

        generation++;
        String target = Config.submitTarget;

        if (target == null || target.length() == 0 || pairs.size() == 0) {
            activeBody = null;
            Config.statusFlag = "NO";
            return;
        }

        activeBody = body;
        Config.statusFlag = "";
        new Thread(new Request(this, generation, target, body)).start();
    }

    // Called by the request thread with the outcome of request number gen.
    synchronized void finish(int gen, boolean taken) {
        if (gen != generation) {
            return;
        }

        activeBody = null;
        Config.statusFlag = taken ? "YES" : "NO";
    }

    // key=value pairs joined by '&', both url-encoded.
    private String encodeBody() {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i + 1 < pairs.size(); i += 2) {
            if (i > 0) {
                sb.append('&');
            }

            appendEncoded(sb, (String) pairs.elementAt(i));
            sb.append('=');
            appendEncoded(sb, (String) pairs.elementAt(i + 1));
        }

        return sb.toString();
    }

    // application/x-www-form-urlencoded: unreserved characters kept, space as '+', the rest as
    // %XX of their UTF-8 bytes.
    static void appendEncoded(StringBuffer sb, String s) {
        byte[] bytes;

        try {
            bytes = s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }

        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;

            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '*') {
                sb.append((char) b);
            } else if (b == ' ') {
                sb.append('+');
            } else {
                sb.append('%');
                sb.append("0123456789ABCDEF".charAt(b >> 4));
                sb.append("0123456789ABCDEF".charAt(b & 15));
            }
        }
    }

    /** One HTTP POST, run off the paint thread. */
    private static class Request implements Runnable {
        private Submitter owner;
        private int gen;
        private String url;
        private String body;

        Request(Submitter owner, int gen, String url, String body) {
            this.owner = owner;
            this.gen = gen;
            this.url = url;
            this.body = body;
        }

        public void run() {
            boolean taken = false;
            HttpConnection c = null;
            OutputStream out = null;
            InputStream in = null;

            try {
                c = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
                c.setRequestMethod(HttpConnection.POST);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                byte[] data = body.getBytes();
                c.setRequestProperty("Content-Length", String.valueOf(data.length));
                out = c.openOutputStream();
                out.write(data);
                out.flush();

                if (c.getResponseCode() == HttpConnection.HTTP_OK) {
                    in = c.openInputStream();
                    StringBuffer answer = new StringBuffer();
                    int ch;

                    while (answer.length() < MAX_ANSWER && (ch = in.read()) != -1) {
                        answer.append((char) ch);
                    }

                    taken = answer.toString().trim().startsWith("YES");
                }
            } catch (Throwable t) {
                // No network, no permission, bad URL or a broken answer: the score was not taken.
                taken = false;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (Throwable t) {
                }

                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (Throwable t) {
                }

                try {
                    if (c != null) {
                        c.close();
                    }
                } catch (Throwable t) {
                }
            }

            owner.finish(gen, taken);
        }
    }
}
