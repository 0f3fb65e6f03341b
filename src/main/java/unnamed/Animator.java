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

    /** Number of frames in sequence seq. */
    public int getFrameCount(int seq) {
        return frames[seq].length;
    }

    /** Duration in ms of frame i of sequence seq. */
    public int getDuration(int seq, int i) {
        return durations[seq][i];
    }

    /** The Sprite shown as frame i of sequence seq. */
    public Sprite getSprite(int seq, int i) {
        return sprites[frames[seq][i]];
    }
}
