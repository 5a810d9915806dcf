/*
 * Plays one video file through the Java Media Framework, showing the player's visual component
 * centred. loadAnimation always closes any earlier player before creating a realized player from
 * the file path, so the panel holds at most one. A failed load is logged and leaves player null,
 * so start and stop then do nothing.
 */
package zennerex.gui.customerdisplay.advertising;

import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.media.CannotRealizeException;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.swing.JPanel;

import ordermate.OrderMate;

public class VideoPanel extends JPanel {

    private Player player;

    public VideoPanel() {
        super(new FlowLayout(FlowLayout.CENTER));
    }

    public void loadAnimation(String path) {
        stopAnimation();
        File file = new File(path);
        try {
            player = Manager.createRealizedPlayer(file.toURI().toURL());

            // Closing the player posts a ControllerClosedEvent, and the player's resources are
            // released in response.
            player.addControllerListener(new ControllerListener() {
                @Override
                public void controllerUpdate(ControllerEvent event) {
                    if (event instanceof ControllerClosedEvent) {
                        if (event.getSource() instanceof Player) {
                            ((Player) event.getSource()).deallocate();
                        }
                    }
                }
            });
            add(player.getVisualComponent());
        } catch (NoPlayerException ex) {
            OrderMate.LOG.warn("Cannot play the file, no player for it:" + path, ex);
        } catch (CannotRealizeException ex) {
            OrderMate.LOG.warn("Cannot Realize the video:" + path, ex);
        } catch (MalformedURLException ex) {
            OrderMate.LOG.warn("Cannot play the file, Bad URL:" + path, ex);
        } catch (IOException ex) {
            OrderMate.LOG.warn("Cannot play the file, IO Error. Is the file already in use?" + path, ex);
        }
    }

    public void startAnimation() {
        if (player != null) {
            player.start();
        }
    }

    public void stopAnimation() {
        if (player != null) {
            player.stop();
            player.close();
            // The component is removed before the reference is dropped, so a later load does not
            // leave the old view in the panel.
            remove(player.getVisualComponent());
            player = null;
        }
    }
}
