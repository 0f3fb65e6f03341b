package unnamed;

/**
 * The resource loader under the name part of the screen code uses for it: every call
 * (getImage, loadFrames, loadAnimator, finishLoading) is the Assets one.
 */
public class ResourceLoader extends Assets {}
