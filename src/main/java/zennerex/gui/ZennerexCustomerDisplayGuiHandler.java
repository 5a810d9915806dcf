/*
 * Mirrors operator dialogs onto the customer display while still showing them to the operator
 * through the inherited handler. Each override queues a text or component version of the dialog
 * for ZenneRexCustomerDisplay with SwingUtilities.invokeLater, and then delegates to the
 * superclass. Closing a blocking dialog also queues stopDialog so the mirror is cleared. Text
 * mirrors are HTML that joins the message with the options on offer.
 */
package zennerex.gui;

import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.image.ImageHelper;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ordermate.gui.dialogs.ForcedChoiceOptionDialog;

import zennerex.gui.customerdisplay.ZenneRexCustomerDisplay;

public class ZennerexCustomerDisplayGuiHandler extends ZennerexGuiHandler{

	@Override
	public void displayOkDialog(String title, String message) {
		// The mirror is queued before super is called because super waits on the operator's
		// dialog. Off the event dispatch thread, the queued mirror therefore runs ahead of it.
		showCustomerDisplayDialog(message);
		super.displayOkDialog(title, message);
	}

	@Override
	public void displayOkDialog(JComponent comp, String title) {
		showCustomerDisplayDialog(comp);
		super.displayOkDialog(comp, title);
	}

	@Override
	public boolean displayForcedChoiceDialog(String title, String message, String positiveOption, 
			String negativeOption) {
		// For example, "Void item?" with "Yes" and "No" mirrors as "Void item?<br>Yes OR No".
		showCustomerDisplayDialog(HtmlUtils.html(message+"<br>"+positiveOption+" OR "+negativeOption));
		return super.displayForcedChoiceDialog(title, message, positiveOption, negativeOption);
	}

	@Override
	public void closeBlockingDialog(JPanel mainComponent) {
		super.closeBlockingDialog(mainComponent);
		SwingUtilities.invokeLater(new Runnable(){

			public void run() {
				// This is queued after the window stop, so the mirror is cleared only once the
				// operator's window has been told to close.
				ZenneRexCustomerDisplay.getInstance().stopDialog();
			}

		});
	}

	@Override
	public void displayBlockingDialog(JPanel mainComponent) {
		super.displayBlockingDialog(mainComponent);
		showCustomerDisplayDialog(mainComponent);
	}

	@Override
	public void refreshBlockingDialog(JPanel mainComponent) {
		// The base refresh does nothing, so a refresh only redraws the mirror from the panel's
		// current state.
		showCustomerDisplayDialog(mainComponent);
	}

	@Override
	public Object displayChoiceDialog(String title, String message,
			List<?> options, Object defaultOption) {
		StringBuilder messageBuilder = new StringBuilder(message).append("<br>");
		// With null options nothing is shown on either display, and null is returned without
		// calling super.
		if(options != null){
			for(int i = 0; i < options.size(); i++){
				// Only String options are listed; options of other types are left off the mirror.
				if(options.get(i) instanceof String){
					messageBuilder.append((String)options.get(i)).append(",");
				}
			}
			// Drops the trailing comma, so ["Small","Large"] gives "msg<br>Small,Large". If no
			// String was appended, the text ends in "<br>" and is left as it is.
			if(messageBuilder.charAt(messageBuilder.length()-1) == ','){
				messageBuilder.setLength(messageBuilder.length()-1);
			}
			showCustomerDisplayDialog(HtmlUtils.html(messageBuilder.toString()));
			return super.displayChoiceDialog(title, message, options, defaultOption);		
		}
		return null;
	}

	@Override
	public void displayErrorDialog(String title, String message,
			String errorDetails) {
		showCustomerDisplayDialog(HtmlUtils.html(message+"<br>"+errorDetails));	
		super.displayErrorDialog(title, message, errorDetails);
	}


	@Override
	public ForcedChoiceOptionDialog createForcedChoiceDialog(String message, String title, 
			String posText, String negText, List<String> options, boolean requiresConfirmation) {
		StringBuilder messageBuilder = new StringBuilder(message).append("<br>")
			.append(posText).append(" OR ").append(negText).append("<br>");
		if(options != null){
			for(String option : options){
				messageBuilder.append(option).append(",");
			}			
		}
		// The same trimming applies here; with null or empty options the text ends with "<br>" and
		// nothing is removed.
		if(messageBuilder.charAt(messageBuilder.length()-1) == ','){
			messageBuilder.setLength(messageBuilder.length()-1);
		}
		showCustomerDisplayDialog(HtmlUtils.html(messageBuilder.toString()));
		return super.createForcedChoiceDialog(message, title, posText, negText, options, requiresConfirmation);
	}


	/********private helper methods*******/

	private void showCustomerDisplayDialog(final String message) {
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {		
				ZenneRexCustomerDisplay.getInstance().displayDialog(message);
			}
		});
	}


	private void showCustomerDisplayDialog(final JComponent component){
		// The component is only posted when this is called off the event dispatch thread; a call
		// made on that thread posts nothing to the customer display.
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {		
					// On the event dispatch thread the component is passed through
					// ImageHelper.ghostifyComponent, and the returned component, not the original,
					// is what the customer display shows.
					JComponent ghost = new ImageHelper().ghostifyComponent(component);
					ZenneRexCustomerDisplay.getInstance().displayDialog(ghost);
				}
			});
		}
	}


}
