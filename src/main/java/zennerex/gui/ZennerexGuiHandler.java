/*
 * Implements GuiHandler with the zennerex guikit dialogs and moves work onto the Swing event
 * dispatch thread where needed. Dialogs whose outcome the caller waits for go through
 * doOnEDTAndWait. It runs them inline on that thread, or blocks the caller with invokeAndWait from
 * any other thread. Blocking windows are opened and closed with invokeLater instead, so those
 * calls return at once from other threads. The remaining methods call Dialogs or ProgressDialog
 * directly on the caller's thread. The forced-choice answer is handed back from the event thread
 * through an AtomicBoolean.
 */
package zennerex.gui;

import au.com.ordermate.OrderMateLog;
import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.guicore.task.AbstractTask;

import java.awt.FlowLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ordermate.database.hardware.Terminal;
import ordermate.gui.dialogs.ForcedChoiceOptionDialog;

import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;
import zennerex.guikit.dialogs.ZenneRexForcedChoiceOptionDialog;

public class ZennerexGuiHandler implements GuiHandler {
	@Override
	public void displayOkDialog(final String title, final String message) {
		doOnEDTAndWait(new Runnable(){
			public void run() {
				Dialogs.displayOkDialog(message, title);
			}
		}, "WM");
		
		
	}

	@Override
	public void displayOkDialog(final JComponent comp, final String title) {
		doOnEDTAndWait(new Runnable(){
			public void run() {
				Dialogs.displayOkDialog(comp,  title);
			}
		}, "WM");
	}

	/**
	 * Running inline on the event dispatch thread is required because invokeAndWait throws an
	 * Error when called from that thread. Failures and interruptions are logged with the prefix
	 * and not rethrown, so the caller carries on; for example, "WM" gives "WMGuiHandler Exception
	 * while displaying dialog.".
	 */
	protected void doOnEDTAndWait(Runnable toRun, String guiHandlerprefix) {
		if(SwingUtilities.isEventDispatchThread()){
			toRun.run();
		}else{
			try {
				SwingUtilities.invokeAndWait(toRun);
			} catch (InvocationTargetException ex) {
				OrderMateLog.LOG.warn(guiHandlerprefix+"GuiHandler Exception while displaying dialog.", ex);
			} catch (InterruptedException ex) {
				OrderMateLog.LOG.warn(guiHandlerprefix+"GuiHandler Exception while displaying dialog.", ex);
			}
		}
	}

	public boolean displayForcedChoiceDialog(String title, String message,
			String positiveOption, String negativeOption) {
		// The flag starts false, so if the dialog throws or the wait is interrupted, the caller
		// gets false.
		final AtomicBoolean result = new AtomicBoolean(false);
		doOnEDTAndWait(new Runnable(){
			public void run() {
				result.set(Dialogs.displayChoiceDialog(message, title, positiveOption, negativeOption, true));
			}
		}, "WM");
		return result.get();
	}

	@Override
	public void closeBlockingDialog(final JPanel mainComponent) {
		// Off the event thread the stop is only queued, so the window may still be open when this
		// method returns.
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {					
					ScreenResource.stopWindow(mainComponent);
					
				}
			});
		}else{
			ScreenResource.stopWindow(mainComponent);
		}	
		
	}

	@Override
	public void displayBlockingDialog(final JPanel mainComponent) {
		
		// Off the event thread the window is opened later. The call returns without waiting for
		// it, unlike the dialogs that use doOnEDTAndWait.
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {				
					ScreenResource.startModalWindow(mainComponent);
				}
			});
		}else{
			ScreenResource.startModalWindow(mainComponent);
		}			
	
	}

	public void refreshBlockingDialog(JPanel mainComponent) {
		//Do nothing. Used for customer display connected
	}

	public String getStringInput(String message, String initialString){
		return Dialogs.getString(message, initialString);
	}

	public boolean isDarkLaf() {
		//TODO - HARD CODING HERE
		String lafName = Terminal.getLocalHost().getLookAndFeelClassName();
		// With no look-and-feel class name, a light theme is assumed. Otherwise a dark theme is
		// detected by the name containing "Raven" or "Graphite".
		if(lafName == null) return false;
		return lafName.contains("Raven") || lafName.contains("Graphite");
	}

	@Override
	public Object displayChoiceDialog(String title, String message, List<?> options, Object defaultOption) {
		Object choice = Dialogs.displaySelectionDialog(message, options);
		// A null selection from the dialog is replaced by defaultOption, which may itself be null.
		if(choice == null){
			choice = defaultOption;
		}
		return choice;
	}

	public void displayErrorDialog(String title, String message, String errorDetails) {
		JPanel container = new JPanel(new FlowLayout());
		JLabel label = Dialogs.createMessageLabel(message);
		container.add(label);
		// The message label is always shown. The details get a second label beside it in the flow
		// layout only when they are non-null.
		if(errorDetails != null){
			JLabel error = Dialogs.createMessageLabel(errorDetails);
			container.add(error);
		}
		
		Dialogs.displayOkDialog(container, title);
	}

	public ForcedChoiceOptionDialog createForcedChoiceDialog(String message, String title, String posText, String negText, List<String> options, 
			boolean requiresConfirmation){
		return new ZenneRexForcedChoiceOptionDialog(message, title, posText, negText, options, requiresConfirmation);
	}
	
	
	@Override
	public void doProgressTask(AbstractTask task){
		ProgressDialog.doProgressDialog(task);
	}
}
