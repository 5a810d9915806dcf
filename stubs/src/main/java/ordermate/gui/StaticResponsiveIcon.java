// Stand-in for ordermate.gui.StaticResponsiveIcon: a label showing a picture scaled (keeping its shape) to fit the label, less a margin.
package ordermate.gui;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class StaticResponsiveIcon extends JLabel {

	private final int margin;

	public StaticResponsiveIcon(ImageIcon icon, int margin) {
		super(icon);
		this.margin = margin;
	}

	/** The image drawn now. */
	protected Image getCurrentImage() {
		return ((ImageIcon) getIcon()).getImage();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Image image = getCurrentImage();
		int imageWidth = image.getWidth(null);
		int imageHeight = image.getHeight(null);
		int width = getWidth() - 2 * margin;
		int height = getHeight() - 2 * margin;
		if (imageWidth <= 0 || imageHeight <= 0 || width <= 0 || height <= 0) {
			return;
		}
		double scale = Math.min((double) width / imageWidth, (double) height / imageHeight);
		int w = (int) (imageWidth * scale);
		int h = (int) (imageHeight * scale);
		g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, this);
	}
}
