package zennerex.guikit.animator;

import java.awt.Component;
import java.awt.Point;

import org.jdesktop.animation.timing.TimingTarget;

/**
 * Moves a component from one point to another as its animator runs; the vertical motion follows
 * its path mapper, straight unless one is set.
 */
public class SimpleMotionBoundsAnimator implements TimingTarget {

	private final Component component;
	private final Point start;
	private final Point end;
	private QuadraticPathMapper mapperY;

	public SimpleMotionBoundsAnimator(Component component, Point start, Point end) {
		this.component = component;
		this.start = start;
		this.end = end;
	}

	public void setPathMapperY(QuadraticPathMapper mapper) {
		mapperY = mapper;
	}

	/** The value that fraction of the way from one to the other, straight when mapper is null. */
	static int between(QuadraticPathMapper mapper, int from, int to, float fraction) {
		return mapper == null ? from + Math.round((to - from) * fraction) : mapper.between(from, to, fraction);
	}

	public void timingEvent(float fraction) {
		component.setLocation(between(null, start.x, end.x, fraction), between(mapperY, start.y, end.y, fraction));
	}

	public void begin() {
		component.setLocation(start);
	}

	public void end() {
		component.setLocation(end);
	}

	public void repeat() {
	}
}
