/*
 * Top-level admin screen that wraps the tabbed category panel and a nav bar whose back button
 * emits back. startAdmin builds the GUI once, then on every entry restarts all tabs, selects the
 * first and displays the screen. An idle timer emits back after the terminal's timeout. It is
 * restarted on each display and each tab change, and tearDown stops it.
 */
package zennerex.gui.screens.admin;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ordermate.database.hardware.Terminal;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.SignalEmittingTimer;

public class Admin extends AbstractScreen{
    
    private AdminCategoryPanel gui;
    private NavBar navPanel;
    public final Signal back = Signals.createSignal();
    public final Signal logout = Signals.createSignal();
    
    private SignalEmittingTimer backTimer;
    /**
     * Fallback used when the terminal's own back-to-idle timeout is zero or negative.
     */
    public static final int DEFAULT_BACK_TIMEOUT = 900;

    
    public void startAdmin(){
        if(gui==null){
            setupGui();
        }
        gui.startTabs();
        gui.setSelectedIndex(0);
        display();
    }

    private void setupGui() {
        gui = new AdminCategoryPanel(this);
        gui.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				resetBackTimer();
				
			}
		});
        // A back from any category tab displays this screen again, which also restarts the idle
        // timer.
        gui.back.connect(this, "display");
        gui.logout.connect(logout);
        
        navPanel = new NavBar();
        navPanel.addLeft(navPanel.getBackButton());
        navPanel.setText(Internationalization.getLiteralFor("SELECT_ADMINISTRATION_FUNCTION"));
        navPanel.back.connect(back, "emit");
    }

    @Override
    public void display(){
        super.display();

        resetBackTimer();
        
    }
    
    private void resetBackTimer() {
    	final int FIFTEEN_SEC = 15;
    	int timeout = Terminal.getLocalHost().getBackToIdleTimeout();
        if(timeout <=0 ){
            timeout = DEFAULT_BACK_TIMEOUT;
        }
        
        
        // Stopping the old timer first keeps only one countdown running.
        if(backTimer != null){
        	backTimer.stop();
        }
        backTimer = new SignalEmittingTimer(timeout, FIFTEEN_SEC, Admin.this, back, Internationalization.getLiteralFor("THE_SYSTEM_WILL_AUTOMATICALLY_LEAVE_THIS_SCREEN"), "Back");
		
	}

    @Override
    public JComponent getMainArea(){
        return gui;
    }
    
    public NavBar getNavBar(){
        return navPanel;
    }
    
    @Override
    public void tearDown(){
    	if(backTimer != null){
    		backTimer.stop();
    		backTimer = null;
    	}
    	super.tearDown();
    }
}
