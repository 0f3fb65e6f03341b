package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one sequence of an Animator: current frame, time in that frame, loop count,
 * and the position and transform it is drawn with.
 */
public class SpriteAnim {
    private Animator data;
    private int seq;
    private int frame;
    private int frameTime;
    private int loops;
    private int x;
    private int y;
    private int transform;

    /** Attaches animation data; a different Animator restarts at sequence 0, frame 0. */
    public void setAnimator(Animator a) {
        if (a != data) {
            data = a;
            seq = 0;
            restart();
        }
    }

    public Animator getAnimator() {
        return data;
    }

    /** Same as setAnimator. */
    public void setImage(Animator a) {
        setAnimator(a);
    }

    /** Same as getAnimator. */
    public Animator getImage() {
        return data;
    }

    /** Same as setAnimator. */
    public void setData(Animator a) {
        setAnimator(a);
    }

    /** Same as getAnimator. */
    public Animator getData() {
        return data;
    }

    /** Selects sequence s and restarts it. */
    public void setAnimation(int s) {
        seq = s;
        restart();
    }

    public int getAnimation() {
        return seq;
    }

    /** Same as setAnimation. */
    public void setSequence(int s) {
        setAnimation(s);
    }

    /** Same as setAnimation. */
    public void setAction(int s) {
        setAnimation(s);
    }

    /** Same as getAnimation. */
    public int getAction() {
        return seq;
    }

    /** Jumps to frame f of the sequence; the frame time and the loop count start again at 0. */
    public void setFrame(int f) {
        frame = f;
        frameTime = 0;
        loops = 0;
    }

    public int getFrame() {
        return frame;
    }

    /** Number of frames in the current sequence (0 without data). */
    public int getFrameCount() {
        return data == null ? 0 : data.getFrameCount(seq);
    }

    /** Time in ms spent in the current frame. */
    public void setFrameTime(int t) {
        frameTime = t;
    }

    public int getFrameTime() {
        return frameTime;
    }

    /** Same as setFrameTime. */
    public void setTimer(int t) {
        frameTime = t;
    }

    /** Same as setFrameTime. */
    public void setCounter(int t) {
        frameTime = t;
    }

    /** Same as setFrameTime. */
    public void setElapsed(int t) {
        frameTime = t;
    }

    /** Same as getFrameTime. */
    public int getElapsed() {
        return frameTime;
    }

    /** Same as getFrameTime. */
    public int getFrameTick() {
        return frameTime;
    }

    /** Number of wraps from the last frame back to frame 0 since the last restart. */
    public int getLoops() {
        return loops;
    }

    /**
     * Advances the animation by dt ms, at most one frame per call. When a new frame starts
     * the frame time is set to 0 (the overshoot is dropped), so getFrameTime() == 0 right
     * after the call that moved to it. The sequence loops forever.
     */
    public void update(int dt) {
        if (data == null) {
            return;
        }
        int count = getFrameCount();
        frameTime += dt;
        if (frameTime >= data.getDuration(seq, frame)) {
            frameTime = 0;
            frame++;
            if (frame >= count) {
                frame = 0;
                loops++;
            }
        }
    }

    /** Top-left drawing position. */
    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /** Flags passed to Sprite.paint: 0 none, 2 mirrored. */
    public void setTransform(int t) {
        transform = t;
    }

    /** Draws the current frame at (x, y); does not advance the animation. */
    public void paint(Graphics g) {
        if (data == null) {
            return;
        }
        data.getSprite(seq, frame).paint(g, x, y, transform);
    }

    private void restart() {
        frame = 0;
        frameTime = 0;
        loops = 0;
    }
}
