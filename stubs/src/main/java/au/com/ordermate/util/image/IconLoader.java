// Stand-in for au.com.ordermate.util.image.IconLoader: loads icons by resource path (or file path), once, and keeps icons made at run time under a name.
package au.com.ordermate.util.image;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/** The same name always gives the same icon object, so icons can be compared with equals. */
public class IconLoader {

	/** No image can be read at the given path. */
	public static class IconNotFoundException extends RuntimeException {
		public IconNotFoundException(String path) {
			super("Icon not found: " + path);
		}
	}

	private static final Map<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

	public static synchronized ImageIcon get(String path) {
		ImageIcon icon = cache.get(path);
		if (icon == null) {
			icon = new ImageIcon(find(path));
			if (icon.getImageLoadStatus() != MediaTracker.COMPLETE) {
				throw new IconNotFoundException(path);
			}
			cache.put(path, icon);
		}
		return icon;
	}

	/** The icon scaled by scale and tinted with colour at alpha over its opaque pixels. */
	public static synchronized ImageIcon get(String path, double scale, Color colour, float alpha) {
		String key = path + "@" + scale + "," + colour.getRGB() + "," + alpha;
		ImageIcon icon = cache.get(key);
		if (icon == null) {
			ImageIcon base = get(path);
			int width = Math.max(1, (int) Math.round(base.getIconWidth() * scale));
			int height = Math.max(1, (int) Math.round(base.getIconHeight() * scale));
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.drawImage(base.getImage(), 0, 0, width, height, null);
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
			g.setColor(colour);
			g.fillRect(0, 0, width, height);
			g.dispose();
			icon = new ImageIcon(image);
			cache.put(key, icon);
		}
		return icon;
	}

	public static Image getImage(String path) {
		return get(path).getImage();
	}

	/** The icon kept or loaded under this name, or null. */
	public static synchronized ImageIcon getCached(String name) {
		return cache.get(name);
	}

	public static synchronized void put(String name, ImageIcon icon) {
		cache.put(name, icon);
	}

	/** A resource on the class path, else a file. */
	private static URL find(String path) {
		if (path == null) {
			throw new IconNotFoundException(path);
		}
		URL url = IconLoader.class.getResource(path.startsWith("/") ? path : "/" + path);
		if (url == null && new File(path).isFile()) {
			try {
				url = new File(path).toURI().toURL();
			} catch (MalformedURLException ex) {
				throw new IconNotFoundException(path);
			}
		}
		if (url == null) {
			throw new IconNotFoundException(path);
		}
		return url;
	}
}
