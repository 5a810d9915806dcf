// Stand-in for au.com.ordermate.util.image.ColourWheel: a given number of colours spread round a palette's range of hues, and a swatch picture of them.
package au.com.ordermate.util.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class ColourWheel {

	/** A range of hues (as fractions of the wheel) at one saturation and brightness. */
	public enum Palette {
		Rainbow(0f, 1f, 0.9f, 0.9f),
		Pastel(0f, 1f, 0.4f, 1f),
		Warm(-0.1f, 0.3f, 0.9f, 0.95f),
		Cool(0.4f, 0.4f, 0.8f, 0.85f),
		Dark(0f, 1f, 0.9f, 0.55f);

		private final float hueStart;

		private final float hueRange;

		private final float saturation;

		private final float brightness;

		private Palette(float hueStart, float hueRange, float saturation, float brightness) {
			this.hueStart = hueStart;
			this.hueRange = hueRange;
			this.saturation = saturation;
			this.brightness = brightness;
		}
	}

	/** Size in pixels of the swatch picture. */
	private static final int SWATCH_SIZE = 32;

	private final int steps;

	private final Palette palette;

	/** A terminal with no palette chosen uses the first one. */
	public ColourWheel(int steps, Palette palette) {
		this.steps = steps;
		this.palette = palette == null ? Palette.values()[0] : palette;
	}

	/** The colour at this step; steps wrap round. */
	public Color getColour(int index) {
		float fraction = (float) (index % steps) / steps;
		return Color.getHSBColor(palette.hueStart + palette.hueRange * fraction, palette.saturation, palette.brightness);
	}

	/** A disc with one slice per step in the step's colour. */
	public ImageIcon makeSwatch() {
		BufferedImage image = new BufferedImage(SWATCH_SIZE, SWATCH_SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (int i = 0; i < steps; i++) {
			int start = (int) Math.round(360.0 * i / steps);
			int end = (int) Math.round(360.0 * (i + 1) / steps);
			g.setColor(getColour(i));
			g.fillArc(0, 0, SWATCH_SIZE - 1, SWATCH_SIZE - 1, start, end - start);
		}
		g.dispose();
		return new ImageIcon(image);
	}
}
