package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends a score to the score server (Config.submitTarget). prepare() starts a request, put(key,
 * value) adds one form parameter, commit() sends them as an url-encoded HTTP POST from a new
 * thread. The answer sets Config.statusFlag: "" while sending, "YES" when the server answered 200
 * with a body starting with "YES", "NO" on any other answer or error.
 */
public class Submitter implements Runnable {
    public StringBuffer body = new StringBuffer();
    /* the body and target of the request in flight */
    public String request;
    public String target;
    /* true while a request is in flight; a commit then sends nothing more */
    public boolean sending;

    public void prepare() {
        body.setLength(0);
    }

    public void put(String key, String value) {
        if (body.length() > 0) {
            body.append('&');
        }
        appendEncoded(body, key);
        body.append('=');
        appendEncoded(body, value);
    }

    public void commit() {
        if (sending) {
            return;
        }
        sending = true;
        request = body.toString();
        target = Config.submitTarget;
        Config.statusFlag = "";
        new Thread(this).start();
    }

    /* application/x-www-form-urlencoded: letters, digits and -_.* kept, space as '+', the rest as %XX of UTF-8 */
    public static void appendEncoded(StringBuffer sb, String s) {
        byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
        }
        catch (java.io.UnsupportedEncodingException ex) {
            bytes = s.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) >= 0) {
                sb.append((char)b);
            }
            else if (b == ' ') {
                sb.append('+');
            }
            else {
                sb.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
    }

    /* one POST, off the paint thread */
    public void run() {
        boolean taken = false;
        HttpConnection c = null;
        try {
            c = (HttpConnection)Connector.open(target, Connector.READ_WRITE, true);
            c.setRequestMethod(HttpConnection.POST);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] data = request.getBytes();
            c.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream out = c.openOutputStream();
            out.write(data);
            out.close();
            if (c.getResponseCode() == HttpConnection.HTTP_OK) {
                InputStream in = c.openInputStream();
                StringBuffer answer = new StringBuffer();
                for (int ch = in.read(); ch != -1 && answer.length() < 3; ch = in.read()) {
                    answer.append((char)ch);
                }
                in.close();
                taken = answer.toString().equals("YES");
            }
            c.close();
        }
        catch (Exception ex) {
            // no server, a bad address or a broken answer: the score was not taken
            System.out.println("submit: " + ex);
        }
        Config.statusFlag = taken ? "YES" : "NO";
        sending = false;
    }
}
