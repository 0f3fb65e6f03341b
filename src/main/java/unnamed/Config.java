package unnamed;

/**
 * Settings of the score submission. submitTarget is the score server's URL (GameMIDlet copies it
 * from the application property Score-Submit-URL; empty means "no server"). statusFlag is the
 * state of the last submission: "" while no answer has come, "YES" once the server has taken the
 * score, "NO" when it failed or was refused.
 */
public class Config {
    public static String submitTarget = "";
    public static String statusFlag = "";
}
