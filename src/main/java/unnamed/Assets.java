package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static resource loader: images, frame sets and animators by resource id, all described in the
 * one data file /assets.txt. The art is missing, so every image and frame is a placeholder, a
 * rectangle filled with the colour its entry names (one colour per group) and edged a shade
 * darker; odd frames of a set are a shade lighter so that animations show.
 *
 * The file is parsed on the first load of a batch and kept until finishLoading ends the batch.
 * Format (one entry per line; '#' and a blank start a comment):
 *   colour NAME #RRGGBB          a colour name for the entries below
 *   image ID COLOUR WxH          one image
 *   frames ID COLOUR FRAME...    a frame set; FRAME is WxH or N*WxH, a COLOUR between frames
 *                                changes the colour of the frames after it
 *   anim ID                      an animator; its sequences follow as seq lines
 *   seq S F:MS F:MS ...          sequence S (0, 1, 2... in order): frame index and ms per frame
 */
public class Assets {
    public static final String FILE = "/assets.txt";

    static final int IMAGE = 0, FRAMES = 1, ANIM = 2;

    /* entries of the current batch by id (Integer -> Entry); null between batches */
    static Hashtable table;
    /* placeholder images of the current batch by size and colour, shared by equal images */
    static Hashtable imageCache;

    /** One parsed entry of the data file. */
    static class Entry {
        int kind;
        /* images and frame sets: width, height, colour of each frame */
        int[] widths, heights, colors;
        /* animators: frame index and ms per frame of each sequence */
        int[][] frames, durations;
    }

    /** Image id (a placeholder of the size the file gives). */
    public static Image getImage(int id) {
        Entry e = find(id, IMAGE);
        return placeholder(e.widths[0], e.heights[0], e.colors[0]);
    }

    /** Frame set id: one Sprite per frame, all regions of one placeholder image, side by side. */
    public static Sprite[] loadSprites(int id) {
        Entry e = find(id, FRAMES);
        int n = e.widths.length;
        int w = 0, h = 0;
        for (int i = 0; i < n; ++i) {
            w += e.widths[i];
            if (e.heights[i] > h) {
                h = e.heights[i];
            }
        }
        Image image = Image.createImage(w, h);
        Graphics g = image.getGraphics();
        Sprite[] sprites = new Sprite[n];
        int x = 0;
        for (int i = 0; i < n; ++i) {
            int color = (i & 1) == 0 ? e.colors[i] : shade(e.colors[i], 5, 4);
            fill(g, x, 0, e.widths[i], e.heights[i], color);
            sprites[i] = new Sprite(image, x, 0, e.widths[i], e.heights[i]);
            x += e.widths[i];
        }
        return sprites;
    }

    /** Same as loadSprites. */
    public static Sprite[] loadFrames(int id) { return loadSprites(id); }

    /** Animator id; the caller attaches its frames with setFrames. */
    public static Animator loadAnimator(int id) {
        Entry e = find(id, ANIM);
        return new Animator(e.frames, e.durations);
    }

    /** Ends a batch of loads: drops the parsed table and the image cache until the next load. */
    public static void finishLoading() {
        table = null;
        imageCache = null;
        System.gc();
    }

    /** A w x h image filled with color and edged a shade darker (shared within a batch). */
    public static Image placeholder(int w, int h, int color) {
        String key = w + "x" + h + ":" + color;
        if (imageCache == null) {
            imageCache = new Hashtable();
        }
        Image image = (Image) imageCache.get(key);
        if (image == null) {
            image = Image.createImage(w, h);
            fill(image.getGraphics(), 0, 0, w, h, color);
            imageCache.put(key, image);
        }
        return image;
    }

    /* fills the rectangle with color and draws its edge a shade darker */
    static void fill(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
        if (w > 2 && h > 2) {
            g.setColor(shade(color, 3, 5));
            g.drawRect(x, y, w - 1, h - 1);
        }
    }

    /* scales each channel of color by num/den, capped at 255 */
    static int shade(int color, int num, int den) {
        int result = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int c = ((color >> shift) & 0xFF) * num / den;
            if (num > den) {
                c += 24;
            }
            result |= (c > 255 ? 255 : c) << shift;
        }
        return result;
    }

    static Entry find(int id, int kind) {
        if (table == null) {
            table = parse(read(FILE));
        }
        Entry e = (Entry) table.get(new Integer(id));
        if (e == null || e.kind != kind) {
            throw new IllegalArgumentException(FILE + ": no " + KINDS[kind] + " " + id);
        }
        return e;
    }

    static final String[] KINDS = { "image", "frames", "anim" };

    /* the whole resource as a string (the file is plain ASCII) */
    static String read(String name) {
        InputStream in = Assets.class.getResourceAsStream(name);
        if (in == null) {
            throw new RuntimeException("missing resource " + name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray());
        } catch (IOException ex) {
            throw new RuntimeException(name + ": " + ex);
        } finally {
            try {
                in.close();
            } catch (IOException ex) {
                // nothing left to do
            }
        }
    }

    /** Parses the data file text into a table of entries by id. */
    static Hashtable parse(String text) {
        Hashtable result = new Hashtable();
        Hashtable colours = new Hashtable();
        Entry anim = null;
        Vector seqs = null;
        int lineNo = 0;
        int pos = 0;
        int len = text.length();
        while (pos < len) {
            int end = text.indexOf('\n', pos);
            if (end < 0) {
                end = len;
            }
            String line = text.substring(pos, end);
            pos = end + 1;
            ++lineNo;
            // '#' followed by a blank (or the line end) starts a comment; #RRGGBB is a colour
            int hash = line.indexOf('#');
            while (hash >= 0 && hash + 1 < line.length() && line.charAt(hash + 1) > ' ') {
                hash = line.indexOf('#', hash + 1);
            }
            if (hash >= 0) {
                line = line.substring(0, hash);
            }
            Vector t = tokens(line);
            if (t.size() == 0) {
                continue;
            }
            String key = (String) t.elementAt(0);
            try {
                if (key.equals("seq")) {
                    if (anim == null) {
                        throw new RuntimeException("seq outside anim");
                    }
                    if (parseInt((String) t.elementAt(1)) != seqs.size()) {
                        throw new RuntimeException("sequences must be numbered 0, 1, 2...");
                    }
                    int n = t.size() - 2;
                    if (n < 1) {
                        throw new RuntimeException("empty sequence");
                    }
                    int[][] pair = new int[2][n];
                    for (int i = 0; i < n; ++i) {
                        String f = (String) t.elementAt(i + 2);
                        int colon = f.indexOf(':');
                        pair[0][i] = parseInt(f.substring(0, colon));
                        pair[1][i] = parseInt(f.substring(colon + 1));
                    }
                    seqs.addElement(pair);
                    continue;
                }
                closeAnim(anim, seqs);
                anim = null;
                if (key.equals("colour")) {
                    colours.put(t.elementAt(1), new Integer(parseColour((String) t.elementAt(2), null)));
                } else if (key.equals("image") || key.equals("frames")) {
                    Entry e = new Entry();
                    e.kind = key.equals("image") ? IMAGE : FRAMES;
                    Vector sizes = new Vector();
                    int colour = parseColour((String) t.elementAt(2), colours);
                    for (int i = 3; i < t.size(); ++i) {
                        String s = (String) t.elementAt(i);
                        char c = s.charAt(0);
                        if (c >= '0' && c <= '9') {
                            int star = s.indexOf('*');
                            int count = star < 0 ? 1 : parseInt(s.substring(0, star));
                            int x = s.indexOf('x');
                            int w = parseInt(s.substring(star + 1, x));
                            int h = parseInt(s.substring(x + 1));
                            for (int k = 0; k < count; ++k) {
                                sizes.addElement(new int[] { w, h, colour });
                            }
                        } else {
                            colour = parseColour(s, colours);
                        }
                    }
                    int n = sizes.size();
                    if (n == 0 || (e.kind == IMAGE && n != 1)) {
                        throw new RuntimeException("wrong number of sizes");
                    }
                    e.widths = new int[n];
                    e.heights = new int[n];
                    e.colors = new int[n];
                    for (int i = 0; i < n; ++i) {
                        int[] s = (int[]) sizes.elementAt(i);
                        if (s[0] <= 0 || s[1] <= 0) {
                            throw new RuntimeException("empty size");
                        }
                        e.widths[i] = s[0];
                        e.heights[i] = s[1];
                        e.colors[i] = s[2];
                    }
                    put(result, (String) t.elementAt(1), e);
                } else if (key.equals("anim")) {
                    anim = new Entry();
                    anim.kind = ANIM;
                    seqs = new Vector();
                    put(result, (String) t.elementAt(1), anim);
                } else {
                    throw new RuntimeException("unknown entry " + key);
                }
            } catch (RuntimeException ex) {
                throw new RuntimeException(FILE + " line " + lineNo + ": " + ex.getMessage());
            }
        }
        closeAnim(anim, seqs);
        return result;
    }

    /* moves the collected sequences into the animator entry */
    static void closeAnim(Entry anim, Vector seqs) {
        if (anim == null) {
            return;
        }
        int n = seqs.size();
        if (n == 0) {
            throw new RuntimeException("anim without seq lines");
        }
        anim.frames = new int[n][];
        anim.durations = new int[n][];
        for (int i = 0; i < n; ++i) {
            int[][] pair = (int[][]) seqs.elementAt(i);
            anim.frames[i] = pair[0];
            anim.durations[i] = pair[1];
        }
    }

    static void put(Hashtable table, String id, Entry e) {
        Integer key = new Integer(parseInt(id));
        if (table.containsKey(key)) {
            throw new RuntimeException("id " + id + " twice");
        }
        table.put(key, e);
    }

    static int parseColour(String s, Hashtable names) {
        if (s.charAt(0) == '#') {
            return Integer.parseInt(s.substring(1), 16);
        }
        Integer c = names == null ? null : (Integer) names.get(s);
        if (c == null) {
            throw new RuntimeException("unknown colour " + s);
        }
        return c.intValue();
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            throw new RuntimeException("not a number: " + s);
        }
    }

    /* the blank-separated words of a line */
    static Vector tokens(String line) {
        Vector v = new Vector();
        int i = 0;
        int n = line.length();
        while (i < n) {
            while (i < n && line.charAt(i) <= ' ') {
                ++i;
            }
            int start = i;
            while (i < n && line.charAt(i) > ' ') {
                ++i;
            }
            if (i > start) {
                v.addElement(line.substring(start, i));
            }
        }
        return v;
    }
}
