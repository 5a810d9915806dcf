/*
 * Admin screen for editing the message of the day, built from a navigation bar and an editor
 * component. start loads the stored message into the editor and displays the screen. OK writes the
 * editor text back to the system properties, saves them, then emits done. Clear only empties the
 * editor, so nothing is saved until OK. Back is forwarded straight to this screen's back signal.
 */
package zennerex.gui.screens.admin.messageoftheday;

import javax.swing.JComponent;

import ordermate.database.misc.SystemProperty;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class MessageOfTheDay extends AbstractScreen{
	private NavBar nav;
	private MessageOfTheDayGui gui;
	
	/**
	 * User wants to go back
	 */
	public final Signal back = Signals.createSignal();
	
	/**
	 * Done
	 */
	public final Signal done = Signals.createSignal();
	
	/**
	 * Setup screen
	 */
	public MessageOfTheDay() {
		nav = new NavBar();
		gui = new MessageOfTheDayGui();
		
		nav.addLeft(nav.getBackButton());
		nav.addRight(nav.getClearButton());
		nav.addRight(nav.getOkButton());
		// The OK and Clear handlers are wired by method-name strings, which must keep matching
		// gotOK and gotClear.
		nav.ok.connect(this, "gotOK");
		nav.clear.connect(this, "gotClear");
		nav.back.connect(back);
		
		nav.setText(Internationalization.getLiteralFor("MESSAGE_OF_THE_DAY"));
	}
	
	/** Get the main area */
	@Override
    public JComponent getMainArea() {
	    return gui;
    }

    public NavBar getNavBar() {
		return nav;
	}
	
	/**
	 * Start screen
	 */
	public void start() {
		gui.setMessage(SystemProperty.getInstance().getMessageOfTheDay());
		display();
	}
	
	/**
	 * Got OK 
	 */
	public void gotOK(){
		// Saving must follow the setter so the new text is persisted before listeners of done
		// react.
		SystemProperty.getInstance().setMessageOfTheDay(gui.getMessage());
		SystemProperty.getInstance().save();
		done.emit();
	}
	
	/**
	 * User wants to clear
	 */
	public void gotClear(){
		gui.setMessage(null);
	}
}
