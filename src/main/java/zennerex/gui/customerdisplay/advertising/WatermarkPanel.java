/*
 * Adds a semi-transparent watermark over the panel. Because it overrides paint and draws after
 * super.paint, the mark sits on top of child components too, including a GIF or a video. The
 * locations are fractions of the free space: 0 means left or top, and 1 means right or bottom.
 */
package zennerex.gui.customerdisplay.advertising;

import au.com.ordermate.util.image.ImageHelper;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

@SuppressWarnings("serial")
public class WatermarkPanel extends ImagedPanel {

    private final Image watermarkImage;
    private float xLoc;
    private float yLoc;

    public WatermarkPanel(Image theSubImage, Image theWatermarkImage, int alpha, float xLocation, float yLocation) {
        super(theSubImage);
        ImageHelper helper = new ImageHelper();
        if (theWatermarkImage != null) {
            // alpha is on a 0 to 255 scale and is turned into a 0 to 1 opacity for ghostify.
            watermarkImage = helper.ghostify(theWatermarkImage, (alpha / 255.0f));
        } else {
            watermarkImage = null;
        }
        this.xLoc = xLocation;
        this.yLoc = yLocation;
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        super.paint(g2);

        if (watermarkImage != null) {
            // For example, a 100-wide mark in a 500-wide panel with xLoc 0.1 is drawn at x 40.
            g2.drawImage(watermarkImage, (int) (xLoc * (getWidth() - watermarkImage.getWidth(null))),
                    (int) (yLoc * (getHeight() - watermarkImage.getHeight(null))), null);
        }
    }
}
