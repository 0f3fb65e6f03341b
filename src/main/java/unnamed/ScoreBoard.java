package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The saved progress (Game.maxLevel, Game.cleared) and a table of the five best scores (name and
 * score) per game mode, kept in the record store "records" (record 1 progress, record 2 tables).
 * It runs the name entry of state 6 and paints it, the records page (state 7) and the submission
 * page (state 8).
 *
 * Name entry: the digit keys type multi-tap letters (2 ABC ... 9 WXYZ, each followed by its
 * digit; 1 gives "1", 0 space and "0"); the same key within a second steps the letter, another key
 * or a second without keys takes it. '#' deletes the last letter. FIRE or the left soft key end a
 * name that is not empty: it is stored with the score and the "submit?" prompt (state 10) follows.
 */
public class ScoreBoard {
    public static final String STORE = "records";
    public static final int SIZE = 5;
    public static final int MAX_NAME = 8;
    public static final int TAP_TIMEOUT = 1000;
    public static final String[] TAP_LETTERS = { " 0", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9" };

    /** The name as typed so far, with the letter not yet taken. */
    public String name = "";
    public int score;
    /** Set by GameScreen when code 35 came from the '#' key. */
    public boolean poundTyped;

    /* per game mode, best first */
    public String[][] names = new String[2][SIZE];
    public int[][] scores = new int[2][SIZE];
    public int[] counts = new int[2];
    /* the row of the score being named, in the table of entryMode */
    public int entryMode;
    public int entryRow;

    public StringBuffer typed = new StringBuffer();
    public int tapKey = -1;
    public int tapIndex;
    public long tapTime;

    /** Reads the progress into Game.maxLevel and Game.cleared, and the tables. */
    public ScoreBoard() {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() == 2) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                Game.maxLevel = in.readInt();
                Game.cleared = in.readBoolean();
                in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(2)));
                for (int m = 0; m < 2; m++) {
                    counts[m] = in.readInt();
                    for (int i = 0; i < counts[m]; i++) {
                        names[m][i] = in.readUTF();
                        scores[m][i] = in.readInt();
                    }
                }
            }
            rs.closeRecordStore();
        }
        catch (Exception ex) {
            System.out.println("records: " + ex);
        }
    }

    public void saveProgress() {
        save();
    }

    /* writes progress and tables as records 1 and 2 */
    public void save() {
        try {
            ByteArrayOutputStream progress = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(progress);
            out.writeInt(Game.maxLevel);
            out.writeBoolean(Game.cleared);
            ByteArrayOutputStream tables = new ByteArrayOutputStream();
            out = new DataOutputStream(tables);
            for (int m = 0; m < 2; m++) {
                out.writeInt(counts[m]);
                for (int i = 0; i < counts[m]; i++) {
                    out.writeUTF(names[m][i]);
                    out.writeInt(scores[m][i]);
                }
            }
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(null, 0, 0);
                rs.addRecord(null, 0, 0);
            }
            rs.setRecord(1, progress.toByteArray(), 0, progress.size());
            rs.setRecord(2, tables.toByteArray(), 0, tables.size());
            rs.closeRecordStore();
        }
        catch (Exception ex) {
            System.out.println("records: " + ex);
        }
    }

    /* the row total takes in the mode's table: after every score at least as high */
    public int rankOf(int total, int mode) {
        int row = 0;
        while (row < counts[mode] && scores[mode][row] >= total) {
            row++;
        }
        return row;
    }

    /** True when the total enters the mode's table. */
    public boolean checkChoice(int total, int mode) {
        return rankOf(total, mode) < SIZE;
    }

    /** Puts the total into the table of the current game mode, still without a name. */
    public void applyChoice(int total) {
        int m = Game.gameMode;
        int row = rankOf(total, m);
        if (counts[m] < SIZE) {
            counts[m]++;
        }
        for (int i = counts[m] - 1; i > row; i--) {
            names[m][i] = names[m][i - 1];
            scores[m][i] = scores[m][i - 1];
        }
        names[m][row] = "";
        scores[m][row] = total;
        entryMode = m;
        entryRow = row;
        save();
    }

    /** Starts naming the total: the notice (state 16) comes first, then the entry. */
    public void startChoice(String name, int total, int mode) {
        score = total;
        typed.setLength(0);
        typed.append(name);
        tapKey = -1;
        this.name = name;
        Game.noticePending = true;
        Game.state = 16;
    }

    /** One key of the name entry (state 6). */
    public void typeKey(int key) {
        if (key >= 48 && key <= 57) {
            int digit = key - 48;
            long now = System.currentTimeMillis();
            if (digit == tapKey && now - tapTime < TAP_TIMEOUT) {
                tapIndex = (tapIndex + 1) % TAP_LETTERS[digit].length();
                typed.setCharAt(typed.length() - 1, TAP_LETTERS[digit].charAt(tapIndex));
            }
            else if (typed.length() < MAX_NAME) {
                tapIndex = 0;
                typed.append(TAP_LETTERS[digit].charAt(0));
            }
            tapKey = digit;
            tapTime = now;
        }
        else if (key == 35 && poundTyped && typed.length() > 0) {
            typed.setLength(typed.length() - 1);
            tapKey = -1;
        }
        else if ((key == 8 || key == 27) && typed.toString().trim().length() > 0) {
            names[entryMode][entryRow] = typed.toString().trim();
            save();
            Game.state = 10;
        }
        poundTyped = false;
        name = typed.toString().trim();
    }

    /** Per-frame work of the entry: a second without keys takes the letter. */
    public void refresh() {
        if (tapKey >= 0 && System.currentTimeMillis() - tapTime >= TAP_TIMEOUT) {
            tapKey = -1;
        }
    }

    /** The name entry screen (state 6). */
    public void paintTable(Graphics g) {
        int y = paintTitle(g, 101);
        GameApp.font.drawString(g, GameApp.texts.get(100) + ": " + score, Game.width >> 1, y, Graphics.TOP | Graphics.HCENTER);
        y += Game.lineHeight << 1;
        GameApp.font.drawString(g, GameApp.texts.get(106), Game.width >> 1, y, Graphics.TOP | Graphics.HCENTER);
        y += Game.lineHeight << 1;
        GameApp.font.setStyle(GameApp.largeStyle);
        String shown = typed.toString() + (tapKey < 0 && (System.currentTimeMillis() / 400) % 2 == 0 ? "_" : "");
        GameApp.font.drawString(g, shown, Game.width >> 1, y, Graphics.TOP | Graphics.HCENTER);
        Game.instance.paintSoftKeys(43, 1, g, true);
    }

    /** The records page (state 7) or the submission page (state 8). */
    public void paintPage(Graphics g, int state) {
        int y = paintTitle(g, 102);
        int cx = Game.width >> 1;
        if (state == 7) {
            int m = Game.gameMode;
            GameApp.font.drawString(g, GameApp.texts.get(m == 0 ? 5 : 6), cx, y, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < counts[m]; i++) {
                y += Game.lineHeight + (Game.lineHeight >> 1);
                g.setColor(m == entryMode && i == entryRow ? 0xFFCC00 : 0xFFFFFF);
                GameApp.font.drawString(g, (i + 1) + ". " + names[m][i], Game.padding << 1, y, Graphics.TOP | Graphics.LEFT);
                GameApp.font.drawString(g, String.valueOf(scores[m][i]), Game.width - (Game.padding << 1), y, Graphics.TOP | Graphics.RIGHT);
            }
            Game.instance.paintSoftKeys(-1, 1, g, true);
            return;
        }
        GameApp.font.drawString(g, name + "  " + score, cx, y, Graphics.TOP | Graphics.HCENTER);
        y = Game.height >> 1;
        if (Config.statusFlag.equals("YES")) {
            GameApp.font.drawString(g, GameApp.texts.get(104), cx, y, Graphics.TOP | Graphics.HCENTER);
            Game.instance.paintSoftKeys(43, -1, g, true);
        }
        else if (Config.statusFlag.equals("NO")) {
            GameApp.font.drawString(g, GameApp.texts.get(105), cx, y, Graphics.TOP | Graphics.HCENTER);
            GameApp.font.drawString(g, GameApp.texts.get(52), cx, y + (Game.lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
            Game.instance.paintSoftKeys(2, 3, g, true);
        }
        else {
            GameApp.font.drawString(g, GameApp.texts.get(103), cx, y, Graphics.TOP | Graphics.HCENTER);
            Game.instance.paintSoftKeys(-1, 1, g, true);
        }
    }

    /* the tally's look, a grey frame around a black field, with the title on top; returns the y below it in text style */
    public int paintTitle(Graphics g, int id) {
        g.setColor(0xACACAC);
        g.fillRect(0, 0, Game.width, Game.height);
        g.setColor(0);
        g.fillRect(2, 2, Game.width - 4, Game.height - 4);
        g.setColor(0xFFFFFF);
        GameApp.font.setStyle(GameApp.titleStyle);
        GameApp.font.drawString(g, GameApp.texts.get(id), Game.width >> 1, Game.padding << 1, Graphics.TOP | Graphics.HCENTER);
        GameApp.font.setStyle(GameApp.textStyle);
        return (Game.padding << 1) + (Game.lineHeight << 2);
    }
}
