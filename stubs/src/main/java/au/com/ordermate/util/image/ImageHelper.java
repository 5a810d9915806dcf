// Stand-in for au.com.ordermate.util.image.ImageHelper: scales, fits, fades, rounds and overlays images.
package au.com.ordermate.util.image;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class ImageHelper {

	/** The antialiasing hint used when drawing scaled images. */
	private Object antiAliasing = RenderingHints.VALUE_ANTIALIAS_DEFAULT;

	public void setAntiAliasingRH(Object value) {
		antiAliasing = value;
	}

	/** The image scaled by factor in both directions. */
	public Image rescaleImage(Image image, double factor) {
		ImageIcon loaded = new ImageIcon(image);
		return draw(image, Math.max(1, (int) Math.round(loaded.getIconWidth() * factor)),
				Math.max(1, (int) Math.round(loaded.getIconHeight() * factor)));
	}

	/** The image scaled, keeping its proportions, to the largest size that fits width x height. */
	public Image fitImageTo(Image image, int width, int height) {
		ImageIcon loaded = new ImageIcon(image);
		double factor = Math.min((double) width / loaded.getIconWidth(), (double) height / loaded.getIconHeight());
		return rescaleImage(image, factor);
	}

	/** The image with every pixel's opacity multiplied by alpha (0 to 1). */
	public Image ghostify(Image image, float alpha) {
		ImageIcon loaded = new ImageIcon(image);
		BufferedImage result = new BufferedImage(loaded.getIconWidth(), loaded.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		g.drawImage(loaded.getImage(), 0, 0, null);
		g.dispose();
		return result;
	}

	/** A label showing a half-transparent picture of the component as it is now. */
	public JComponent ghostifyComponent(JComponent component) {
		Dimension size = component.getSize();
		if (size.width <= 0 || size.height <= 0) {
			size = component.getPreferredSize();
			component.setSize(size);
			component.doLayout();
		}
		BufferedImage picture = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = picture.createGraphics();
		component.paint(g);
		g.dispose();
		return new JLabel(new ImageIcon(ghostify(picture, 0.5f)));
	}

	/** The image with its corners cut round with the given radius. */
	public Image roundCorners(Image image, int radius) {
		ImageIcon loaded = new ImageIcon(image);
		int width = loaded.getIconWidth();
		int height = loaded.getIconHeight();
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.fill(new RoundRectangle2D.Float(0, 0, width, height, radius * 2, radius * 2));
		g.setComposite(AlphaComposite.SrcIn);
		g.drawImage(loaded.getImage(), 0, 0, null);
		g.dispose();
		return result;
	}

	/** A copy of base with overlay drawn on it, its top left corner at (x, y). */
	public Image imposeImage(Image base, Image overlay, int x, int y) {
		ImageIcon loaded = new ImageIcon(base);
		BufferedImage result = new BufferedImage(loaded.getIconWidth(), loaded.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.drawImage(loaded.getImage(), 0, 0, null);
		g.drawImage(new ImageIcon(overlay).getImage(), x, y, null);
		g.dispose();
		return result;
	}

	private Image draw(Image image, int width, int height) {
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antiAliasing);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return result;
	}
}
