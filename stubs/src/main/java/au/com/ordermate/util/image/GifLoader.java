// Stand-in for au.com.ordermate.util.image.GifLoader: reads an animated GIF resource into its full frames and delays.
package au.com.ordermate.util.image;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

public class GifLoader {

	/** A frame without a delay is shown this long. */
	private static final int DEFAULT_DELAY = 100;

	public FragmentedGif loadGif(String path) {
		InputStream in = GifLoader.class.getResourceAsStream(path);
		if (in == null) {
			throw new IconLoader.IconNotFoundException(path);
		}
		try {
			ImageInputStream stream = ImageIO.createImageInputStream(in);
			ImageReader reader = ImageIO.getImageReaders(stream).next();
			reader.setInput(stream);
			try {
				return compose(reader);
			} finally {
				reader.dispose();
				stream.close();
			}
		} catch (IOException ex) {
			throw new IllegalStateException("Cannot read GIF " + path, ex);
		}
	}

	/** Each frame is drawn over the picture left by the previous one, as its disposal method says. */
	private FragmentedGif compose(ImageReader reader) throws IOException {
		int count = reader.getNumImages(true);
		IIOMetadataNode screen = child((IIOMetadataNode) reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"),
				"LogicalScreenDescriptor");
		BufferedImage canvas = new BufferedImage(Integer.parseInt(screen.getAttribute("logicalScreenWidth")),
				Integer.parseInt(screen.getAttribute("logicalScreenHeight")), BufferedImage.TYPE_INT_ARGB);
		List<BufferedImage> frames = new ArrayList<BufferedImage>();
		List<Integer> delays = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			BufferedImage part = reader.read(i);
			IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
			int left = 0;
			int top = 0;
			int delay = DEFAULT_DELAY;
			String disposal = "none";
			IIOMetadataNode descriptor = child(root, "ImageDescriptor");
			if (descriptor != null) {
				left = Integer.parseInt(descriptor.getAttribute("imageLeftPosition"));
				top = Integer.parseInt(descriptor.getAttribute("imageTopPosition"));
			}
			IIOMetadataNode control = child(root, "GraphicControlExtension");
			if (control != null) {
				int hundredths = Integer.parseInt(control.getAttribute("delayTime"));
				delay = hundredths > 0 ? hundredths * 10 : DEFAULT_DELAY;
				disposal = control.getAttribute("disposalMethod");
			}
			BufferedImage previous = copy(canvas);
			Graphics2D g = canvas.createGraphics();
			g.drawImage(part, left, top, null);
			g.dispose();
			frames.add(copy(canvas));
			delays.add(delay);
			if ("restoreToBackgroundColor".equals(disposal)) {
				Graphics2D clear = canvas.createGraphics();
				clear.setComposite(AlphaComposite.Clear);
				clear.fillRect(left, top, part.getWidth(), part.getHeight());
				clear.dispose();
			} else if ("restoreToPrevious".equals(disposal)) {
				canvas = previous;
			}
		}
		return new FragmentedGif(frames, delays);
	}

	private static IIOMetadataNode child(IIOMetadataNode parent, String name) {
		for (int i = 0; i < parent.getLength(); i++) {
			if (parent.item(i).getNodeName().equals(name)) {
				return (IIOMetadataNode) parent.item(i);
			}
		}
		return null;
	}

	private static BufferedImage copy(BufferedImage image) {
		BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = copy.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return copy;
	}
}
