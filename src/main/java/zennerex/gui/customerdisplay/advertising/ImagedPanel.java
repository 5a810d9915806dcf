/*
 * Paints a single image centred at its natural size in place of the normal background, and falls
 * back to standard JPanel painting when no image is set. The panel is non-opaque, so the parent
 * shows around the image.
 */
package zennerex.gui.customerdisplay.advertising;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class ImagedPanel extends JPanel {

    private Image underImage;

    public ImagedPanel(Image backgroundImage) {
        super();
        setOpaque(false);
        this.underImage = backgroundImage;
    }

    /**
     * No repaint happens here; callers repaint once the change is done.
     */
    public void setBackgroundImage(Image value) {
        this.underImage = value;
    }

    @Override
    public void paintComponent(Graphics g) {
        if (underImage != null) {
            // Filled only if a caller has made the panel opaque, since the constructor makes it
            // non-opaque.
            if (isOpaque() && getBackground() != null) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            // Draw image centered in panel
            g.drawImage(underImage, (int) (0.5 * (getWidth() - underImage.getWidth(null))),
                    (int) (0.5 * (getHeight() - underImage.getHeight(null))), null);
        } else {
            // An image larger than the panel gets a negative offset and is cropped equally on both
            // sides. For example, a 300-wide image in a 400-wide panel is drawn at x 50.
            super.paintComponent(g);
        }
    }
}
