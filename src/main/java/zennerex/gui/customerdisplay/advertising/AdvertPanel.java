/*
 * Shows one advertisement resource at a time on a watermarked panel: a still image scaled to the
 * panel, a GIF in a label, a video in a VideoPanel, or the default image when the resource is
 * null. Every load goes through loadResource, which first removes the old children and stops any
 * video. The panel hides itself when there is no resource and no default image. The current
 * resource is kept so that showing the panel again reloads it.
 */
package zennerex.gui.customerdisplay.advertising;

import au.com.ordermate.util.image.IconLoader;
import au.com.ordermate.util.image.ImageHelper;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.misc.resource.ConfigResource;
import ordermate.database.misc.resource.ConfigResourceType;

/**
 * The sub-image passed to WatermarkPanel is null, so nothing is drawn under the content until a
 * resource is loaded.
 */
public class AdvertPanel extends WatermarkPanel {

    /**
     * Shown when the resource is null or an image cannot be loaded; when it is null as well, a
     * null resource hides the panel.
     */
    private Image defaultImage;
    /**
     * Reused for every GIF.
     */
    private JLabel gifHolder;
    /**
     * Reused for every video.
     */
    private VideoPanel animationPanel;
    /**
     * Kept so that setVisible(true) can reload what was last shown.
     */
    private ConfigResource resource;

    /**
     * BorderLayout lets the video panel fill the centre.
     */
    public AdvertPanel(Image watermarkImage, int alpha, float xLocation, float yLocation) {
        super(null, watermarkImage, alpha, xLocation, yLocation);
        setLayout(new BorderLayout());
        animationPanel = new VideoPanel();
        gifHolder = new JLabel();
    }

    public void setConfigResource(final ConfigResource yourResource) {
        // Old content and any playing video are cleared and the new content is loaded, always on
        // the event dispatch thread, queued when called from another thread such as the timer.
        if (SwingUtilities.isEventDispatchThread()) {
            loadResource(yourResource);
        } else {
            Runnable toRun = new Runnable() {

                @Override
                public void run() {
                    loadResource(yourResource);
                }
            };
            SwingUtilities.invokeLater(toRun);
        }
    }

    /**
     * A resource of any type other than ANIMATION or IMAGE leaves the panel empty with its
     * visibility unchanged.
     */
    private void loadResource(ConfigResource yourResource) {
        removeAll();
        killAnimation();
        resource = yourResource;
        if (resource == null) {
            doDefaultImage();
        } else if (ConfigResourceType.ANIMATION.equals(resource.getResourceType())) {
            // Calls super.setVisible so the overriding setVisible does not reload the resource
            // again.
            super.setVisible(true);
            loadAnimation(resource.getResourcePath());
        } else if (ConfigResourceType.IMAGE.equals(resource.getResourceType())) {
            super.setVisible(true);
            try {
                // The check is case-sensitive, so a path ending in "GIF" is loaded as a still
                // image.
                if (resource.getResourcePath().endsWith("gif")) {
                    loadGif(resource.getResourcePath());
                } else {
                    loadIcon(IconLoader.getImage(resource.getResourcePath()));
                }
            } catch (IconLoader.IconNotFoundException ex) {
                // When defaultImage is also null, loadIcon returns at once and the panel stays
                // visible but empty.
                OrderMate.LOG.warn("Cannot load advertPicture: Loading default image instead");
                loadIcon(defaultImage);
            } catch (NullPointerException ex) {
                OrderMate.LOG.warn("Cannot load advertPicture: Loading default image instead", ex);
                loadIcon(defaultImage);
            }
        }
    }

    /**
     * The GIF is put in a label rather than scaled into the background. The background image is
     * cleared so that a previous still is not painted behind it.
     */
    private void loadGif(String resourcePath) {
        ImageIcon icon = IconLoader.get(resource.getResourcePath());
        removeAll();
        gifHolder.setIcon(icon);
        setBackgroundImage(null);
        add(gifHolder);
    }

    /**
     * Without a default image the panel is hidden, which lets the surrounding layout take the
     * space.
     */
    private void doDefaultImage() {
        if (defaultImage != null) {
            super.setVisible(true);
            loadIcon(defaultImage);
        } else {
            super.setVisible(false);
        }
    }

    /**
     * A panel that has not been laid out yet (width or height 0) draws nothing. The image appears
     * when the resource is loaded again, for example through setVisible(true).
     */
    private void loadIcon(Image loadThis) {
        if (loadThis == null) {
            return;
        }
        ImageHelper helper = new ImageHelper();
        if (getWidth() > 0 && getHeight() > 0) {
            Image image = helper.fitImageTo(loadThis, getWidth(), getHeight());
            setBackgroundImage(image);

            validate();
            repaint();
        }
    }

    private void loadAnimation(String path) {
        // A blank path returns before the background image is cleared.
        if (path == null || path.trim().isEmpty()) {
            return;
        }
        setBackgroundImage(null);
        animationPanel.setVisible(true);
        animationPanel.loadAnimation(path);
        add(animationPanel,BorderLayout.CENTER);

        validate();
        repaint();
        // Playback starts only after the player's component has been added and the panel
        // validated.
        animationPanel.startAnimation();
    }

    /**
     * Runs before every load, so at most one player is open at a time.
     */
    private void killAnimation() {
        if (animationPanel != null) {
            animationPanel.stopAnimation();
            animationPanel.setVisible(false);
            remove(animationPanel);
        }
    }

    /**
     * Takes effect on the next load, not at once.
     */
    public void setDefaultImage(Image image) {
        defaultImage = image;
    }

    @Override
    public void setVisible(boolean aFlag) {
        // Showing the panel reloads the current resource; hiding it stops any video. loadResource
        // calls super.setVisible, not this method, so this does not recurse.
        super.setVisible(aFlag);
        if (aFlag) {
            setConfigResource(resource);
        } else {
            killAnimation();
        }
    }
}
