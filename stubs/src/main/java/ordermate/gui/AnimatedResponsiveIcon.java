// Stand-in for ordermate.gui.AnimatedResponsiveIcon: plays an animated GIF's frames, each for its delay, scaled to fit the label.
package ordermate.gui;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import au.com.ordermate.util.image.FragmentedGif;

public class AnimatedResponsiveIcon extends StaticResponsiveIcon {

	private final FragmentedGif gif;
	private final Timer timer;
	private int frame;

	public AnimatedResponsiveIcon(FragmentedGif gif, int margin) {
		super(gif.getImageIcon(), margin);
		this.gif = gif;
		timer = new Timer(delay(0), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame = (frame + 1) % AnimatedResponsiveIcon.this.gif.getFrames().size();
				timer.setDelay(delay(frame));
				repaint();
			}
		});
		timer.start();
	}

	/** A frame's delay in milliseconds; GIFs that give none run at 10 frames a second. */
	private int delay(int index) {
		Integer delay = gif.getDelays().get(index);
		return delay != null && delay > 0 ? delay : 100;
	}

	@Override
	protected Image getCurrentImage() {
		return gif.getFrames().get(frame);
	}
}
