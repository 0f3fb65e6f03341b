package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The saved progress (Game.maxLevel, Game.cleared) and a high-score table of 5 entries (name and
 * score) per game mode, both kept in the record store "records". Also runs the name entry (state
 * 6: multi-tap letters on the digit keys) and paints the name entry (state 6), the high-score
 * page (state 7) and the submission page (state 8).
 *
 * Name entry keys (codes as GameScreen hands them to typeKey): '0'..'9' (48..57) multi-tap
 * letters: 2 ABC, 3 DEF, 4 GHI, 5 JKL, 6 MNO, 7 PQRS, 8 TUV, 9 WXYZ, each followed by its digit;
 * 1 gives "1", 0 gives space then "0". Pressing the same key again within a second steps to the
 * next letter; after a second, or on another key, the letter is taken. '#' (35 with poundTyped),
 * LEFT (2) and the clear key (4) delete the last character. UP (1) / DOWN (6) step the letter at
 * the cursor through A..Z, 0..9 and space (no time-out), RIGHT (5) takes it. FIRE (8) or the left
 * soft key (27) end the entry when the name is not empty: the name goes into the table, the table
 * is saved and state 10 ("submit?") follows. At most 8 characters.
 */
public class ScoreBoard {
    private static final String STORE = "records";
    private static final byte TAG_PROGRESS = 'P';
    private static final byte TAG_TABLE = 'T';
    private static final int MODES = 2;
    private static final int SIZE = 5;
    private static final int MAX_NAME = 8;
    private static final int TAP_TIMEOUT = 1000;
    private static final String[] TAP_LETTERS = {
        " 0", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"
    };
    private static final String ARROW_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ";

    /** Name being entered (with the pending letter) and, after the entry, the stored name. */
    public String name = "";
    /** Score of the entry (the tally total given to applyChoice / startChoice). */
    public int score;
    /** Set by GameScreen when key 35 came from the '#' key; typeKey consumes it. */
    public boolean poundTyped;

    // Tables per mode, best first; tableCount[m] entries are used.
    private String[][] tableNames = new String[MODES][SIZE];
    private int[][] tableScores = new int[MODES][SIZE];
    private int[] tableCount = new int[MODES];

    // The entry: its mode and row in that table (-1 when no entry is open or stored).
    private int entryMode;
    private int entryRow = -1;
    private boolean entryDone;

    // Name entry: committed characters plus one pending character.
    private StringBuffer typed = new StringBuffer();
    private char pending;
    private boolean hasPending;
    private int pendingKey = -1;
    private int pendingIndex;
    private long pendingTime;
    private boolean pendingTimed;

    /** Opens the record store and reads the progress into Game.maxLevel / Game.cleared and the tables. */
    public ScoreBoard() {
        load();
    }

    /** Saves Game.maxLevel and Game.cleared. */
    public void saveProgress() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(TAG_PROGRESS);
            out.writeInt(Game.maxLevel);
            out.writeBoolean(Game.cleared);
            out.close();
            write(TAG_PROGRESS, bytes.toByteArray());
        } catch (IOException e) {
            // Cannot happen on a byte array; progress then stays in memory only.
        }
    }

    /**
     * True when total would enter the table of the mode: the table has a free row, or total beats
     * its last row. A free row takes any total, so the callers' "total <= 0" branch (records page,
     * no name entry) can be reached.
     */
    public boolean checkChoice(int total, int mode) {
        int m = clampMode(mode);
        return rankOf(total, m) < SIZE;
    }

    /**
     * Puts total into the table of the current game mode at its rank (still without a name) and
     * saves, so the score stays in the table even if the name entry is left with the back key.
     */
    public void applyChoice(int total) {
        insert(total, clampMode(Game.gameMode));
    }

    // Inserts total into table m (name "") and remembers the row as the entry's.
    private void insert(int total, int m) {
        int row = rankOf(total, m);

        if (row >= SIZE) {
            entryRow = -1;
            return;
        }

        int last = tableCount[m] < SIZE ? tableCount[m] : SIZE - 1;

        for (int i = last; i > row; i--) {
            tableNames[m][i] = tableNames[m][i - 1];
            tableScores[m][i] = tableScores[m][i - 1];
        }

        tableNames[m][row] = "";
        tableScores[m][row] = total;

        if (tableCount[m] < SIZE) {
            tableCount[m]++;
        }

        entryMode = m;
        entryRow = row;
        entryDone = false;
        score = total;
        saveTables();
    }

    /**
     * Begins the name entry for total in mode with name as the start text: inserts the score if
     * applyChoice has not, shows the notice first (Game.noticePending, state 16; its key leads to
     * state 6).
     */
    public void startChoice(String name, int total, int mode) {
        int m = clampMode(mode);

        if (entryRow < 0 || entryDone || entryMode != m || tableScores[m][entryRow] != total) {
            insert(total, m);
        }

        score = total;
        typed.setLength(0);

        if (name != null) {
            for (int i = 0; i < name.length() && typed.length() < MAX_NAME; i++) {
                typed.append(Character.toUpperCase(name.charAt(i)));
            }
        }

        hasPending = false;
        pendingKey = -1;
        poundTyped = false;
        entryDone = false;
        updateName();
        Game.noticePending = true;
        Game.state = 16;
    }

    /** One key of the name entry (state 6); see the class comment for the keys. */
    public void typeKey(int key) {
        if (key >= 48 && key <= 57) {
            tapDigit(key - 48);
        } else if (key == 35) {
            if (poundTyped) {
                poundTyped = false;
                deleteLast();
            }
        } else if (key == 2 || key == 4) {
            deleteLast();
        } else if (key == 1 || key == 6) {
            stepLetter(key == 1 ? 1 : -1);
        } else if (key == 5) {
            commitPending();
        } else if (key == 8 || key == 27) {
            finishEntry();
        }

        updateName();
    }

    /** Per-frame work of the name entry: a multi-tap letter is taken after a second without keys. */
    public void refresh() {
        if (hasPending && pendingTimed
                && System.currentTimeMillis() - pendingTime >= TAP_TIMEOUT) {
            commitPending();
            updateName();
        }
    }

    /** Paints the name entry screen (state 6). */
    public void paintTable(Graphics g) {
        paintFrame(g);
        int y = paintTitle(g, 101);

        BitmapFont font = GameApp.font;
        font.setStyle(GameApp.textStyle);
        int lh = font.getHeight();
        int cx = Game.width >> 1;

        g.setColor(0xffffff);
        font.drawString(g, GameApp.texts.get(100) + ": " + score, cx, y, Graphics.TOP | Graphics.HCENTER);
        y += lh * 2;

        font.drawString(g, GameApp.texts.get(106), cx, y, Graphics.TOP | Graphics.HCENTER);
        y += lh + 2;

        // The name field: a box wide enough for MAX_NAME letters.
        font.setStyle(GameApp.largeStyle);
        int fh = font.getHeight();
        int boxW = font.stringWidth("WWWWWWWW") + 12;

        if (boxW > Game.width - 8) {
            boxW = Game.width - 8;
        }

        int boxX = cx - (boxW >> 1);
        g.setColor(0x303030);
        g.fillRect(boxX, y, boxW, fh + 6);
        g.setColor(0xacacac);
        g.drawRect(boxX, y, boxW - 1, fh + 5);

        String done = typed.toString();
        int tx = boxX + 6;
        g.setColor(0xffffff);

        if (done.length() > 0) {
            font.drawString(g, done, tx, y + 3, Graphics.TOP | Graphics.LEFT);
            tx += font.stringWidth(done);
        }

        if (hasPending) {
            // The pending letter is drawn inverted until it is taken.
            String p = String.valueOf(pending);
            int pw = font.stringWidth(p);

            if (pw < 4) {
                pw = font.stringWidth("W") >> 1;
            }

            g.setColor(0xffcc00);
            g.fillRect(tx, y + 2, pw, fh + 2);
            g.setColor(0x000000);
            font.drawString(g, p, tx, y + 3, Graphics.TOP | Graphics.LEFT);
        } else if (typed.length() < MAX_NAME && (System.currentTimeMillis() / 400) % 2 == 0) {
            g.setColor(0xffcc00);
            g.fillRect(tx, y + 3, 2, fh);
        }

        paintSoftKeys(g, 43, 1);
    }

    /** Paints the high-score page (state 7) or the submission page (state 8). */
    public void paintPage(Graphics g, int state) {
        paintFrame(g);

        if (state == 8) {
            paintSubmission(g);
        } else {
            paintRecords(g);
        }
    }

    // High-score page: title, mode name and the current mode's table.
    private void paintRecords(Graphics g) {
        int y = paintTitle(g, 102);
        int m = clampMode(Game.gameMode);
        BitmapFont font = GameApp.font;
        font.setStyle(GameApp.textStyle);
        int lh = font.getHeight();

        g.setColor(0xacacac);
        font.drawString(g, GameApp.texts.get(m == 0 ? 5 : 6), Game.width >> 1, y, Graphics.TOP | Graphics.HCENTER);
        y += lh * 2;

        int left = 12;
        int right = Game.width - 12;

        for (int i = 0; i < SIZE; i++) {
            boolean used = i < tableCount[m];
            g.setColor(used && m == entryMode && i == entryRow ? 0xffcc00 : 0xffffff);
            font.drawString(g, (i + 1) + ".", left, y, Graphics.TOP | Graphics.LEFT);

            if (used) {
                String n = tableNames[m][i].length() > 0 ? tableNames[m][i] : "?";
                font.drawString(g, n, left + font.stringWidth("00. "), y, Graphics.TOP | Graphics.LEFT);
                font.drawString(g, String.valueOf(tableScores[m][i]), right, y, Graphics.TOP | Graphics.RIGHT);
            } else {
                font.drawString(g, "---", left + font.stringWidth("00. "), y, Graphics.TOP | Graphics.LEFT);
            }

            y += lh + (lh >> 1);
        }

        paintSoftKeys(g, -1, 1);
    }

    // Submission page: the entry, then 103 while sending, 104 when taken, 105 and the "submit?"
    // prompt (52) when it failed.
    private void paintSubmission(Graphics g) {
        int y = paintTitle(g, 102);
        BitmapFont font = GameApp.font;
        font.setStyle(GameApp.textStyle);
        int lh = font.getHeight();
        int cx = Game.width >> 1;

        g.setColor(0xffffff);
        font.drawString(g, name, cx, y, Graphics.TOP | Graphics.HCENTER);
        y += lh;
        font.drawString(g, String.valueOf(score), cx, y, Graphics.TOP | Graphics.HCENTER);
        y = Game.height >> 1;

        String flag = Config.statusFlag;

        if ("YES".equals(flag)) {
            g.setColor(0x66ff66);
            font.drawString(g, GameApp.texts.get(104), cx, y, Graphics.TOP | Graphics.HCENTER);
            paintSoftKeys(g, 43, -1);
        } else if ("NO".equals(flag)) {
            g.setColor(0xff6666);
            font.drawString(g, GameApp.texts.get(105), cx, y, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xffffff);
            font.drawString(g, GameApp.texts.get(52), cx, y + lh * 2, Graphics.TOP | Graphics.HCENTER);
            paintSoftKeys(g, 2, 3);
        } else {
            g.setColor(0xffffff);
            font.drawString(g, GameApp.texts.get(103), cx, y, Graphics.TOP | Graphics.HCENTER);
            paintSoftKeys(g, -1, 1);
        }
    }

    // The tally's look: a 2-pixel grey frame around a black field.
    private void paintFrame(Graphics g) {
        g.setColor(0xacacac);
        g.fillRect(0, 0, Game.width, Game.height);
        g.setColor(0x000000);
        g.fillRect(2, 2, Game.width - 4, Game.height - 4);
    }

    // Title string id centred at the top; returns the y below it.
    private int paintTitle(Graphics g, int id) {
        BitmapFont font = GameApp.font;
        font.setStyle(GameApp.titleStyle);
        int y = 4 + Game.padding;
        g.setColor(0xffffff);
        font.drawString(g, GameApp.texts.get(id), Game.width >> 1, y, Graphics.TOP | Graphics.HCENTER);
        return y + font.getHeight() * 2;
    }

    // Soft key labels (string ids, -1 = none) for keys 27 and 29, drawn by the canvas
    // (Game.instance.paintSoftKeys, which follows Game.flipped); before the canvas exists they are
    // drawn here in the bottom corners.
    private void paintSoftKeys(Graphics g, int leftId, int rightId) {
        if (Game.instance != null) {
            Game.instance.paintSoftKeys(leftId, rightId, g, true);
            return;
        }

        BitmapFont font = GameApp.font;
        font.setStyle(GameApp.textStyle);
        g.setColor(0xffffff);

        if (leftId >= 0) {
            font.drawString(g, GameApp.texts.get(leftId), 4, Game.height - 3, Graphics.BOTTOM | Graphics.LEFT);
        }

        if (rightId >= 0) {
            font.drawString(g, GameApp.texts.get(rightId), Game.width - 4, Game.height - 3, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    // Multi-tap: the same key within the time-out steps the pending letter, another key takes it
    // and starts a new one.
    private void tapDigit(int digit) {
        String letters = TAP_LETTERS[digit];
        long now = System.currentTimeMillis();

        if (hasPending && pendingTimed && pendingKey == digit && now - pendingTime < TAP_TIMEOUT) {
            pendingIndex = (pendingIndex + 1) % letters.length();
            pending = letters.charAt(pendingIndex);
            pendingTime = now;
            return;
        }

        commitPending();

        if (typed.length() >= MAX_NAME) {
            return;
        }

        pendingKey = digit;
        pendingIndex = 0;
        pending = letters.charAt(0);
        pendingTime = now;
        pendingTimed = true;
        hasPending = true;
    }

    // UP/DOWN: step the letter at the cursor through ARROW_LETTERS (no time-out).
    private void stepLetter(int step) {
        if (!hasPending) {
            if (typed.length() >= MAX_NAME) {
                return;
            }

            hasPending = true;
            pending = step > 0 ? 'A' : 'Z';
        } else {
            int i = ARROW_LETTERS.indexOf(pending);
            int n = ARROW_LETTERS.length();
            i = i < 0 ? 0 : (i + step + n) % n;
            pending = ARROW_LETTERS.charAt(i);
        }

        pendingTimed = false;
        pendingKey = -1;
    }

    private void commitPending() {
        if (hasPending) {
            if (typed.length() < MAX_NAME) {
                typed.append(pending);
            }

            hasPending = false;
            pendingKey = -1;
        }
    }

    // Deletes the pending letter, else the last typed character.
    private void deleteLast() {
        if (hasPending) {
            hasPending = false;
            pendingKey = -1;
        } else if (typed.length() > 0) {
            typed.setLength(typed.length() - 1);
        }
    }

    // Ends the entry: the trimmed name goes into the table row, the table is saved, state 10.
    private void finishEntry() {
        commitPending();
        String n = typed.toString().trim();

        if (n.length() == 0) {
            typed.setLength(0);
            return;
        }

        name = n;

        if (entryRow >= 0 && entryRow < tableCount[entryMode]) {
            tableNames[entryMode][entryRow] = n;
            saveTables();
        }

        entryDone = true;
        Game.state = 10;
    }

    // name = typed characters plus the pending letter (what the screen shows).
    private void updateName() {
        if (entryDone) {
            return;
        }

        name = hasPending ? typed.toString() + pending : typed.toString();
    }

    // Row that total takes in table m: after every entry scoring at least as much.
    private int rankOf(int total, int m) {
        int row = 0;

        while (row < tableCount[m] && tableScores[m][row] >= total) {
            row++;
        }

        return row;
    }

    private static int clampMode(int mode) {
        return mode <= 0 ? 0 : (mode >= MODES ? MODES - 1 : mode);
    }

    private void saveTables() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(TAG_TABLE);
            out.writeByte(MODES);

            for (int m = 0; m < MODES; m++) {
                out.writeByte(tableCount[m]);

                for (int i = 0; i < tableCount[m]; i++) {
                    out.writeUTF(tableNames[m][i]);
                    out.writeInt(tableScores[m][i]);
                }
            }

            out.close();
            write(TAG_TABLE, bytes.toByteArray());
        } catch (IOException e) {
            // Cannot happen on a byte array; the table then stays in memory only.
        }
    }

    // Replaces the record whose first byte is tag (or adds it).
    private void write(byte tag, byte[] data) {
        RecordStore rs = null;

        try {
            rs = RecordStore.openRecordStore(STORE, true);
            int id = findRecord(rs, tag);

            if (id > 0) {
                rs.setRecord(id, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
            // No record store (full, forbidden): nothing is saved.
        } finally {
            close(rs);
        }
    }

    private static int findRecord(RecordStore rs, byte tag) throws Exception {
        RecordEnumeration e = rs.enumerateRecords(null, null, false);

        try {
            while (e.hasNextElement()) {
                int id = e.nextRecordId();

                if (rs.getRecordSize(id) > 0) {
                    byte[] rec = rs.getRecord(id);

                    if (rec[0] == tag) {
                        return id;
                    }
                }
            }
        } finally {
            e.destroy();
        }

        return -1;
    }

    // Reads both records; missing or broken records leave the defaults.
    private void load() {
        RecordStore rs = null;

        try {
            rs = RecordStore.openRecordStore(STORE, true);
            int id = findRecord(rs, TAG_PROGRESS);

            if (id > 0) {
                readProgress(rs.getRecord(id));
            }

            id = findRecord(rs, TAG_TABLE);

            if (id > 0) {
                readTables(rs.getRecord(id));
            }
        } catch (Exception e) {
            // No or broken record store: start with no progress and empty tables.
        } finally {
            close(rs);
        }
    }

    private void readProgress(byte[] rec) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rec));
        in.readByte();
        int level = in.readInt();
        boolean done = in.readBoolean();
        Game.maxLevel = level < 0 ? 0 : (level > 11 ? 11 : level);
        Game.cleared = done;
    }

    private void readTables(byte[] rec) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rec));
        in.readByte();
        int modes = in.readByte();
        String[][] names = new String[MODES][SIZE];
        int[][] scores = new int[MODES][SIZE];
        int[] counts = new int[MODES];

        for (int m = 0; m < modes; m++) {
            int n = in.readByte();

            for (int i = 0; i < n; i++) {
                String s = in.readUTF();
                int v = in.readInt();

                if (m < MODES && i < SIZE) {
                    names[m][i] = s;
                    scores[m][i] = v;
                    counts[m] = i + 1;
                }
            }
        }

        tableNames = names;
        tableScores = scores;
        tableCount = counts;
    }

    private static void close(RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
                // Already closed.
            }
        }
    }
}
