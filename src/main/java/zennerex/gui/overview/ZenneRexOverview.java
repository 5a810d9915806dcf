package zennerex.gui.overview;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import zennerex.LoginManager;
import zennerex.gui.overview.flashreport.ZennerexFlashReportPage;
import zennerex.gui.overview.userreport.ZennerexUserReportPage;
import zennerex.guikit.ScreenResource;

/**
 * The overview permits different generic reports to be displayed.<p>
 * 
 */
public class ZenneRexOverview implements HierarchyBoundsListener
{
    /** magic number so I don't have to futz around all the time. */
    private final int FULL_WIDTH = 740;
    
    /** time between 'frames' */
    private final long ANIM_DELAY = 50;
    
    private ZenneRexOverviewTab tab;
    private ZenneRexOverviewPanel gui;
    
    private List<OverviewPage> pages;
    
    private OverviewState currentState = OverviewState.Closed;

    private OverviewPage currentPage;

    /** current full height of gui. */
    private int height = 0;
    
    /** current y offset of gui. */
    private int yLoc = 0;
    
    private JComponent relativeComponent;
    
    /**
     * This is a java.util.Timer, so the mover runs off the event thread; only one is kept at a
     * time.
     */
    private Timer animTimer;
    
    public ZenneRexOverview()
    {
        tab = new ZenneRexOverviewTab();
        tab.openTab.connect(this, "gotTriggerTab");
        tab.setCloseVisible(false);

        gui = new ZenneRexOverviewPanel();
        gui.changePage.connect(this, "gotPage");
        
        /** The reports available in the overview. */
        pages = new ArrayList<OverviewPage>();
        
        pages.add(new ZennerexFlashReportPage());
        pages.add(new ZennerexUserReportPage());
        
        gui.setPages(pages);
    }
    
    //----------------------------Signal Handlers -----------------------

    /** must return false if the current user cannot view the page */    
    public boolean gotPage(OverviewPage page){
        // A denied page is not started and the previous page is not stopped; the panel shows the
        // no-permission placeholder.
        if(LoginManager.getInstance().hasPermission(page.getPermission())){
            // The previous page is stopped before the new one starts, so only one page runs at a
            // time. overviewChanged follows startPage so the new page sees the current state.
            if(currentPage != null){
                // stop the previous report
                currentPage.stopPage();
            }
            
            currentPage = page;
            
            currentPage.startPage();
            
            currentPage.overviewChanged(currentState);
            
            gui.setPage(currentPage);
            return true;
        }else{
            gui.setPage(null);
            return false;
        }
    }
    
    /**
     * Will be called with true if user requested show, will be false if user
     * requested hide.
     * 
     * @param open  null or false (both do the same)
     */
    public void gotTriggerTab(Boolean open){
        if(OverviewState.Closed.equals(currentState)){
            // The overview opens on the first page in list order that the user may view; if there
            // is none, the placeholder stays.
            for (OverviewPage nextPage : pages)
            {
                if (gotPage(nextPage)) break;
            }
            goHalfway();
        }else if(OverviewState.Half.equals(currentState)){
            // Null and false both close the overview from Half.
            if(Boolean.TRUE.equals(open))goOpen(); else goClosed();
        }else if(OverviewState.Open.equals(currentState)){
            goHalfway();
        }
        // This runs in every state, so after closing, the panel is visible with zero width.
        gui.setVisible(true);
    }
        
    private void goClosed(){
        gui.setVisible(false);
        gui.setSize(0, height);
        tab.setOpenVisible(true);
        tab.setCloseVisible(false);
        
        setState(OverviewState.Closed);
        repositionGuiComponents();
    }
    
    private void goHalfway(){
        gui.setVisible(true);
        gui.setSize(new Dimension(FULL_WIDTH / 2, height));
        tab.setOpenVisible(true);
        tab.setCloseVisible(true);
        
        setState(OverviewState.Half);
        repositionGuiComponents();
    }
    
    private void goOpen(){
        gui.setVisible(true);
        gui.setSize(new Dimension(FULL_WIDTH, height));
        tab.setOpenVisible(false);
        tab.setCloseVisible(true);
        
        setState(OverviewState.Open);
        repositionGuiComponents();
    }
    
    private void setState(OverviewState state){
        currentState = state;
        if (currentPage != null){
            currentPage.overviewChanged(state);
        }
    }
    
    public void setVisible(boolean value){
        // Sizes are read only on the first show, while height is still 0. Every call starts in the
        // Closed state.
        if(value && height==0) adjustSizes();
        
        goClosed();
        gui.setVisible(false);
        
        if(value){
            tab.setVisible(true);
        }else{
            tab.setVisible(false);
        }
    }

    public void install(final JComponent newRelativeComponent){
        // Only one component's bounds are followed at a time.
        if (relativeComponent!=null){
            relativeComponent.removeHierarchyBoundsListener(this);
        }
        
        relativeComponent = newRelativeComponent;
        relativeComponent.addHierarchyBoundsListener(this);
        
        repositionGuiComponents();
        
        ScreenResource.getGlassPanel().add(tab);
        // The tab stays hidden until setVisible(true).
        tab.setVisible(false);
        
        ScreenResource.getGlassPanel().add(gui);
    }
  
    /** reposition gui - mainly just shift it around :) */
    private void repositionGuiComponents(){
        // Cancelling any running mover keeps two animations from moving the components at once.
        if (animTimer != null){
            animTimer.cancel();
            animTimer = null;
        }
            
        Dimension frameSize = ScreenResource.getGlassPanel().getTopLevelAncestor().getSize();
        
        /** gui aligned against the right edge of the frame. */
        final Point guiLoc = new Point(frameSize.width - gui.getWidth(), yLoc);
        
        // The tab sits one third of the way down and to the left of the gui, overlapping it by 5
        // pixels. For example, frame 1024, gui 370 and tab 40 give gui x 654 and tab x 619.
        final Point tabLoc = new Point(frameSize.width - tab.getWidth() + 5, yLoc + (height / 3));

        tabLoc.x -= gui.getWidth();
        
        animTimer = new Timer();
        animTimer.schedule(new OverviewMover(tabLoc, guiLoc), 0, ANIM_DELAY);
    }

    //---------------- HierarchyBoundsListener ------------------------------------
    /** Listen for parent doc frame moving. */
    public void ancestorMoved(HierarchyEvent e){
        adjustSizes();
        
    }
    
    /** Listen for parent doc frame resizes. */
    public void ancestorResized(HierarchyEvent e){
        adjustSizes();
    }

    /** Make sure gui's are always vertically within the relativeComponent. */
    public void adjustSizes(){
        // Until the component is displayable, no screen location can be read.
        if(!relativeComponent.isDisplayable()) return;

        JFrame frame = (JFrame)relativeComponent.getTopLevelAncestor();
        // getLocationOnScreen needs a showing component; otherwise the overview is hidden later on
        // the event thread.
        if(relativeComponent.isShowing()){
            height = relativeComponent.getHeight();
            
            // yLoc is relative to the content pane. The top-level ancestor must be a JFrame for
            // the cast.
            yLoc = relativeComponent.getLocationOnScreen().y
                - frame.getContentPane().getLocationOnScreen().y;
            repositionGuiComponents();
            
        }else{
            SwingUtilities.invokeLater(new Runnable(){public void run() {
                setVisible(false);
            }});
        }
    }

    //------------------------------------OverviewMover-----------------------
    class OverviewMover extends java.util.TimerTask {
        int count = 1;
        /** the timer this mover was scheduled on; it is set just before construction. */
        private final Timer ownTimer = animTimer;
        private final Point finalGui;
        private final Point finalTab;
        OverviewMover(Point endTabLoc, Point endGuiLoc){
            finalTab = endTabLoc;
            finalGui = endGuiLoc;
        }
        
        /**
         * Move gui/tab points closer to their final points every run, snapping
         * to them on the ninth run.
         */
        public void run() {
            // This runs on the timer thread, so the new locations are applied on the event thread.
            final Point guiLoc = new Point(finalGui.x - (finalGui.x-gui.getX())/count,
                finalGui.y - (finalGui.y-gui.getY())/count);
            final Point tabLoc = new Point(finalTab.x - (finalTab.x-tab.getX())/count,
                    finalTab.y - (finalTab.y-tab.getY())/count);
            
            SwingUtilities.invokeLater(new Runnable(){public void run(){
                gui.setLocation(guiLoc);
                tab.setLocation(tabLoc);
            }});
            
            count++;
            // After the ninth run the timer stops and the exact final points are set last.
            if (count == 10) {
                ownTimer.cancel();

                SwingUtilities.invokeLater(new Runnable(){public void run(){
                    gui.setLocation(finalGui);
                    tab.setLocation(finalTab);
                }});
            }
        }
    }
}
