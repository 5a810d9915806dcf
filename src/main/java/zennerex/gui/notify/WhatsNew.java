/*
 * Decides whether to show a one-off popup after an upgrade, and shows it. Both checks read the
 * SystemVersionHistory that the ID-ordered query returns and compare its version string with the
 * revisions in notableVersions. shouldShowWhatsNew records its answer in a static flag, so the
 * instance that checks and the one that later calls showWhatsNew need not be the same.
 * showWhatsNew clears that flag and runs display on the event dispatch thread.
 */
package zennerex.gui.notify;

import au.com.ordermate.configuration.Config;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.image.ImageHelper;
import au.com.ordermate.version.OMVersion;
import au.com.ordermate.version.VersionStability;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.misc.SystemVersionHistory;

import org.apache.logging.log4j.Level;

import zennerex.guikit.dialogs.PopupWindow;

public class WhatsNew {    
    /**
     * Revisions that have a popup; a stored version string matches when it starts with one of
     * these revisions.
     */
    private OMVersion[] notableVersions = {
        new OMVersion(4, 0, 6, VersionStability.Stable, "")
    };
    
    /**
     * Shared by all instances: set by shouldShowWhatsNew, cleared by showWhatsNew and read through
     * needsToShow().
     */
    private static boolean needsToShow = false;
    public static boolean needsToShow() {return needsToShow;}
       
    /** does this version of OM have a ShowWhatsNew */
    public boolean hasWhatsNew() {
        SystemVersionHistory history = (SystemVersionHistory)PersistenceManager.getObject(
                SystemVersionHistory.class,
                Query.select(SystemVersionHistory.class)
                     .orderBy(SystemVersionHistory.Properties.ID, true)
                     .toString());
        
        // With no history row there is nothing to match, so the answer is false.
        if (history !=null){
            String versionString = history.getVersionString();
            for (OMVersion version : notableVersions){
                if (versionString.startsWith(version.getRevision())) return true;
            }
        }
        
        return false;
    }
    
    /** check if it's time to show the what's new window (never when debugging) */
    public boolean shouldShowWhatsNew() {
        boolean check = ! Config.isDebuging(); 
        if (check){
            SystemVersionHistory history = (SystemVersionHistory)PersistenceManager.getObject(
                    SystemVersionHistory.class,
                    Query.select(SystemVersionHistory.class)
                         .orderBy(SystemVersionHistory.Properties.ID, true)
                         .toString());
                    
            if (history !=null){
                String versionString = history.getVersionString();
                for (OMVersion version : notableVersions){
                    // For a matching revision the flag becomes true only if that version was first
                    // used today; with no match the flag keeps the value it already had.
                    if (versionString.startsWith(version.getRevision())) {
                        /** was the most recent version first used today? */
                        this.needsToShow = DateTimeUtils.dateIsToday(history.getFirstUsed());
                    }
                }
            }
        } else return false;
        
        return needsToShow;
    }
    
    /** Show the what's new popup on the event dispatch thread */
    public void showWhatsNew() {
        // Cleared before display, so the popup is offered once even if display later fails.
        WhatsNew.needsToShow = false;
        
        if (SwingUtilities.isEventDispatchThread()){
            display();
        } else
        SwingUtilities.invokeLater(new Runnable(){public void run() {
            display();   
        }});
    }
    
    private void display(){
        PopupWindow poppy = new PopupWindow();
        
        ImageIcon icon = null;
        // Any exception while finding the history, loading the image or building the popup is
        // logged as a warning, and no popup starts.
        try {
            SystemVersionHistory history = (SystemVersionHistory)PersistenceManager.getObject(
                    SystemVersionHistory.class,
                    Query.select(SystemVersionHistory.class)
                         .orderBy(SystemVersionHistory.Properties.ID, true)
                         .toString());
            
            // The image sits next to the class, for example /zennerex/gui/notify/WhatsNew.png.
            icon = new ImageIcon(getClass().getResource("/" + getClass().getName().replace(".", "/") + ".png"));
            // Limits the image to 80% of the usable screen area; the compound assignments truncate
            // to int, so bounds of 1920 by 1040 give 1536 by 832.
            Rectangle rect = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            rect.width *= 0.8;
            rect.height *= 0.8;
            // Only an image wider or taller than that limit is scaled down; smaller images keep
            // their size.
            if ((icon.getIconWidth() > rect.width) || (icon.getIconHeight() > rect.height)){
                icon = new ImageIcon(new ImageHelper().fitImageTo(icon.getImage(), rect.width, rect.height));
            }
            
            poppy.setComponent(new JLabel(icon));
            poppy.setCancelButtonVisible(false);
            poppy.setText("OrderMate was upgraded to " + OrderMate.VERSION + " on " + DateTimeUtils.getVeryShortDateFormat().format(history.getFirstUsed()));
            poppy.start();
        } catch (Exception ex) {
            OrderMate.LOG.log(Level.WARN,"Cannot show what's new",ex);
        }
    }
}
