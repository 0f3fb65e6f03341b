package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * The game's strings by id, read from a UTF-8 text resource with one entry per line:
 * the id, a tab (or blanks), then the text. "\n" in a text is a line break, "\\" a backslash.
 * Blank lines and lines starting with '#' are skipped.
 */
public class TextTable {
    public String[] texts = new String[0];

    public TextTable(String resource) {
        InputStream in = TextTable.class.getResourceAsStream(resource);
        if (in == null) {
            throw new RuntimeException("missing resource " + resource);
        }
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            char[] buf = new char[256];
            int lineNo = 1;
            int n;
            while ((n = reader.read(buf, 0, buf.length)) > 0) {
                for (int k = 0; k < n; ++k) {
                    char c = buf[k];
                    if (c == '\n') {
                        addLine(line.toString(), lineNo++);
                        line.setLength(0);
                    } else if (c != '\r' && c != 0xFEFF) {
                        line.append(c);
                    }
                }
            }
            addLine(line.toString(), lineNo);
            reader.close();
        } catch (IOException ex) {
            throw new RuntimeException(resource + ": " + ex);
        }
    }

    /** Text id; a missing id gives "[id]" so that it shows on screen. */
    public String get(int id) {
        if (id >= 0 && id < texts.length && texts[id] != null) {
            return texts[id];
        }
        return "[" + id + "]";
    }

    /* stores one "id<TAB>text" line */
    void addLine(String line, int lineNo) {
        int n = line.length();
        int i = 0;
        while (i < n && line.charAt(i) <= ' ') {
            ++i;
        }
        if (i == n || line.charAt(i) == '#') {
            return;
        }
        int start = i;
        while (i < n && line.charAt(i) >= '0' && line.charAt(i) <= '9') {
            ++i;
        }
        if (i == start || (i < n && line.charAt(i) > ' ')) {
            throw new RuntimeException("strings line " + lineNo + ": no id");
        }
        int id = Integer.parseInt(line.substring(start, i));
        while (i < n && line.charAt(i) <= ' ') {
            ++i;
        }
        if (id >= texts.length) {
            String[] grown = new String[id + 16];
            System.arraycopy(texts, 0, grown, 0, texts.length);
            texts = grown;
        }
        texts[id] = unescape(line.substring(i));
    }

    /* turns \n into a line break and \\ into a backslash */
    static String unescape(String s) {
        if (s.indexOf('\\') < 0) {
            return s;
        }
        StringBuffer b = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char d = s.charAt(++i);
                b.append(d == 'n' ? '\n' : d);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
