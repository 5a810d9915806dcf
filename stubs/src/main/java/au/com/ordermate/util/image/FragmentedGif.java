// Stand-in for au.com.ordermate.util.image.FragmentedGif: the frames of an animated GIF, each composed to the full picture, with their delays.
package au.com.ordermate.util.image;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.ImageIcon;

public class FragmentedGif {

	private final List<BufferedImage> frames;

	private final List<Integer> delays;

	/** frames and their display times in milliseconds, in order; at least one frame. */
	public FragmentedGif(List<BufferedImage> frames, List<Integer> delays) {
		this.frames = frames;
		this.delays = delays;
	}

	public List<BufferedImage> getFrames() {
		return frames;
	}

	public List<Integer> getDelays() {
		return delays;
	}

	/** The first frame, which gives the picture's size. */
	public ImageIcon getImageIcon() {
		return new ImageIcon(frames.get(0));
	}
}
