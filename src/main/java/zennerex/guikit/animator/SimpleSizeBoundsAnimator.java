package zennerex.guikit.animator;

public class SimpleSizeBoundsAnimator {
}
