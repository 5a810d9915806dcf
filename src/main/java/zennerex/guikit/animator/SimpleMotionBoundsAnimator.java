package zennerex.guikit.animator;

public class SimpleMotionBoundsAnimator {
}
