package zennerex.gui.overview;

import javax.swing.JComponent;

import ordermate.database.users.Permission;

/**
 * A page generally requires three things: Show/Hide notification for the current State,
 * a GUI to be displayed and a title/description.
 * <p>Also NOTE: Nothing is needed for timers or other requirements - 
 * whenever any required thing happens, like a notification from signals or whatever - 
 * this getComponent must just fire a repaint/revalidate. 
 * 
 */
public interface OverviewPage
{
    /** Notify this page of the overview's new state.*/
    public void overviewChanged(OverviewState newState);

    /** Notify this page that it is now shown in the main gui. */
    public void startPage();
    
    /** Notify that this page is no longer shown in the main gui. */
    public void stopPage();
    
    /** The main gui component for this overview page. */
    public JComponent getComponent();

    /** The display name for the main gui component. */
    public String getLabel();
    
    /** Resource path to an icon, preferably 16x16 to use for menu items and such. */
    public String getIcon();
    
    /** View permission for this page. */
    public Permission getPermission();
}
