package unnamed;

/**
 * Animation data: sequences of frame indices with a duration (ms) per frame,
 * and the frames (Sprites) those indices point into.
 */
public class Animator {
    /** frames[s][i]: index into the Sprite array of frame i of sequence s. */
    public int[][] frames;
    /** durations[s][i]: how long frame i of sequence s is shown, in ms. */
    public int[][] durations;
    /** The frames, attached by setFrames after loading. */
    public Sprite[] sprites;

    public Animator(int[][] frames, int[][] durations) {
        this.frames = frames;
        this.durations = durations;
    }

    /** Attaches the frames the sequences index into. */
    public void setFrames(Sprite[] sprites) {
        this.sprites = sprites;
    }

    /** Number of sequences. */
    public int getSequenceCount() {
        return frames == null ? 0 : frames.length;
    }

    /** Number of frames in sequence seq (0 for a sequence that does not exist). */
    public int getFrameCount(int seq) {
        if (frames == null || seq < 0 || seq >= frames.length || frames[seq] == null) {
            return 0;
        }
        return frames[seq].length;
    }

    /** Duration in ms of frame i of sequence seq (0 when missing). */
    public int getDuration(int seq, int i) {
        if (durations == null || seq < 0 || seq >= durations.length || durations[seq] == null
                || i < 0 || i >= durations[seq].length) {
            return 0;
        }
        return durations[seq][i];
    }

    /** The Sprite shown as frame i of sequence seq, or null when there is none. */
    public Sprite getSprite(int seq, int i) {
        if (sprites == null || i < 0 || i >= getFrameCount(seq)) {
            return null;
        }
        int index = frames[seq][i];
        if (index < 0 || index >= sprites.length) {
            return null;
        }
        return sprites[index];
    }
}
