// Stand-in for ordermate.database.misc.resource.ConfigSmallImage: a small picture stored in the database (config_small_image), e.g. a customer's photo.
package ordermate.database.misc.resource;

import au.com.ordermate.persistence.PersistentObject;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public class ConfigSmallImage extends PersistentObject {
	public static final String TABLE_NAME = "config_small_image";

	public static class Properties {
		/** The encoded picture (PNG, JPEG or GIF bytes). */
		public static final Property<byte[]> IMAGE_DATA = new Property<byte[]>(ConfigSmallImage.class, "imageData", byte[].class);
	}

	public ConfigSmallImage() {
	}

	/** A new image with the other's picture. */
	public ConfigSmallImage(ConfigSmallImage other) {
		set(Properties.IMAGE_DATA, other.getImageData());
	}

	/** The picture decoded from the stored bytes, or null when there are none. */
	public Image getImage() {
		byte[] data = getImageData();
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			return ImageIO.read(new ByteArrayInputStream(data));
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stores the picture as PNG bytes (null clears it). */
	public void setImage(Image image) {
		if (image == null) {
			set(Properties.IMAGE_DATA, null);
			return;
		}
		BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics g = buffered.getGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(buffered, "png", out);
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
		set(Properties.IMAGE_DATA, out.toByteArray());
	}

	public byte[] getImageData() {
		return get(Properties.IMAGE_DATA);
	}

	/** The number of stored bytes, 0 when there are none. */
	public int getByteLength() {
		byte[] data = getImageData();
		return data == null ? 0 : data.length;
	}
}
