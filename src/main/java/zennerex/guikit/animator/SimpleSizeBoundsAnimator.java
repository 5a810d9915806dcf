package zennerex.guikit.animator;

import java.awt.Component;
import java.awt.Rectangle;

import org.jdesktop.animation.timing.TimingTarget;

/**
 * Grows or shrinks a component to the given bounds as its animator runs, from the bounds it
 * starts at; the component is shown while it moves and hidden at the end if it ends with no
 * width or height.
 */
public class SimpleSizeBoundsAnimator implements TimingTarget {

	private final Component component;
	private final Rectangle to;
	private final Rectangle from;
	private QuadraticPathMapper mapperWidth;

	/**
	 * @param from the bounds at the start
	 * @param to the bounds at the end
	 */
	public SimpleSizeBoundsAnimator(Component component, Rectangle from, Rectangle to) {
		this.component = component;
		this.to = to;
		this.from = from;
	}

	public void setPathMapperWidth(QuadraticPathMapper mapper) {
		mapperWidth = mapper;
	}

	public void timingEvent(float fraction) {
		component.setBounds(SimpleMotionBoundsAnimator.between(null, from.x, to.x, fraction),
				SimpleMotionBoundsAnimator.between(null, from.y, to.y, fraction),
				SimpleMotionBoundsAnimator.between(mapperWidth, from.width, to.width, fraction),
				SimpleMotionBoundsAnimator.between(null, from.height, to.height, fraction));
		component.validate();
	}

	public void begin() {
		component.setBounds(from);
		component.setVisible(true);
	}

	public void end() {
		component.setBounds(to);
		component.setVisible(to.width > 0 && to.height > 0);
		component.validate();
	}

	public void repeat() {
	}
}
