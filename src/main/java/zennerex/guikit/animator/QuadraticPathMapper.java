package zennerex.guikit.animator;

/**
 * Maps the elapsed fraction of an animation onto the fraction of the path covered, along a
 * parabola: starting slowly and speeding up, or when inverted starting fast and slowing down.
 */
public class QuadraticPathMapper {

	private static final QuadraticPathMapper SPEEDING_UP = new QuadraticPathMapper(false);
	private static final QuadraticPathMapper SLOWING_DOWN = new QuadraticPathMapper(true);

	private final boolean inverted;

	private QuadraticPathMapper(boolean inverted) {
		this.inverted = inverted;
	}

	public static QuadraticPathMapper getInstance(boolean inverted) {
		return inverted ? SLOWING_DOWN : SPEEDING_UP;
	}

	/** The fraction of the path covered after the fraction of the time, both from 0 to 1. */
	public float map(float fraction) {
		if (inverted) {
			float left = 1 - fraction;
			return 1 - left * left;
		}
		return fraction * fraction;
	}

	/** The value that fraction of the way from start to end. */
	int between(int start, int end, float fraction) {
		return start + Math.round((end - start) * map(fraction));
	}
}
