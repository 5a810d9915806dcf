// Stand-in for au.com.ordermate.gui.CompositeIconGenerator: draws several icons side by side into one icon and names it for IconLoader.
package au.com.ordermate.gui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.util.image.ImageHelper;

public class CompositeIconGenerator {

	private final int iconWidth;

	private final int gap;

	private int iconHeight;

	private final List<String> paths = new ArrayList<String>();

	public CompositeIconGenerator(int iconSize) {
		this(iconSize, 0);
	}

	/** Each icon is fitted into iconSize square (until setIconHeight), with gap pixels between icons. */
	public CompositeIconGenerator(int iconSize, int gap) {
		this.iconWidth = iconSize;
		this.iconHeight = iconSize;
		this.gap = gap;
	}

	public void setIconHeight(int iconHeight) {
		this.iconHeight = iconHeight;
	}

	public void addIcon(String path) {
		paths.add(path);
	}

	/** Draws the icons once and returns the name under which IconLoader.get gives the result. */
	public String generateIcon() {
		StringBuilder name = new StringBuilder("composite:" + iconWidth + "x" + iconHeight + "+" + gap);
		for (String path : paths) {
			name.append('|').append(path);
		}
		String key = name.toString();
		if (IconLoader.getCached(key) == null) {
			BufferedImage image = new BufferedImage(Math.max(1, paths.size() * (iconWidth + gap) - gap), iconHeight,
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			ImageHelper helper = new ImageHelper();
			for (int i = 0; i < paths.size(); i++) {
				Image icon = helper.fitImageTo(IconLoader.getImage(paths.get(i)), iconWidth, iconHeight);
				ImageIcon fitted = new ImageIcon(icon);
				g.drawImage(icon, i * (iconWidth + gap) + (iconWidth - fitted.getIconWidth()) / 2,
						(iconHeight - fitted.getIconHeight()) / 2, null);
			}
			g.dispose();
			IconLoader.put(key, new ImageIcon(image));
		}
		return key;
	}
}
