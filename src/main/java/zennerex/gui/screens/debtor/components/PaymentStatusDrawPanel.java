/*
 * Drawer of toggle buttons for the Zero, Paid, Outstanding and Overdue payment statuses. When a
 * button is pressed, the renderer emits its selected signal, which is connected to gotSelected.
 * gotSelected toggles a green highlight on that status and emits changed. The status objects are
 * static, so their background colours are state shared by every instance of this panel.
 * selectedString holds the last pressed status, or DEFAULT or ALL as set by reset and
 * setSelectAll, and getSelectedPaymentStatus returns its text.
 */
package zennerex.gui.screens.debtor.components;

import au.com.ordermate.persistence.Displayable;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ordermate.gui.DisplayableString;
import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.components.DefaultSelectableDrawerPanel;

/**
 * Drawer panel of toggle buttons that switch payment statuses on and off.
 */
public class PaymentStatusDrawPanel extends DefaultSelectableDrawerPanel {
	/**
	 * These colours match the ones findBackgroundColor restores on deselect. ZERO and ALL have no
	 * colour.
	 */
	private static final DisplayableString OVERDUE = new DisplayableString("Overdue", null,Displayable.OVERDUE_COLOR , null);
	private static final DisplayableString OUTSTANDING = new DisplayableString("Outstanding", null, Displayable.PRINTED_COLOR, null);
	private static final DisplayableString PAID = new DisplayableString("Paid", null, Displayable.PAID_COLOR, null);
	private static final DisplayableString ZERO = new DisplayableString("Zero", null, null , null);
	private static final DisplayableString ALL = new DisplayableString("All", null, null , null);
	public static final DisplayableString DEFAULT = new DisplayableString("DEFAULT");
	/**
	 * ALL and DEFAULT are not in this array, so they are only ever held in selectedString.
	 */
	private static final DisplayableString[] PAYMENTS_STATUS = { ZERO, PAID , OUTSTANDING, OVERDUE};
	
	/*
	 * the current selected status
	 */
	private DisplayableString selectedString = DEFAULT;

	/**
	 * Constructs a toggle button panel holding the payment statuses.
	 */
	public PaymentStatusDrawPanel(){
		super(Arrays.asList(PAYMENTS_STATUS), Displayable.class);
		setTitle("Select the payment status");
		selected.connect(this,"gotSelected");
		init(Displayable.class);
	}

	/**
	 * Green marks a status as on. Pressing an already green status restores its own colour and
	 * unticks its button, and pressing any other status turns it green. For example, Paid goes
	 * green on the first press and back to PAID_COLOR on the second. selectedString keeps the
	 * status even after it is deselected.
	 */
	public void gotSelected(Displayable displayable){
		selectedString = (DisplayableString) displayable;
		if(selectedString.getBackgroundColor() != null 
				&& selectedString.getBackgroundColor().getRGB() == Color.GREEN.getRGB()){
			deSelect(selectedString);
		}else{
			selectedString.setBackgroundColor(Color.GREEN);
		}
		changed.emit();
	}
	
	/**
	 * Maps a status back to its normal colour. ZERO, or anything else not listed, gives null.
	 */
	private Color findBackgroundColor(DisplayableString incomingSelectedString){
		Color toReturn = null;
		if(OVERDUE.equals(incomingSelectedString)){
			 toReturn = Displayable.OVERDUE_COLOR;
		}else if(OUTSTANDING.equals(incomingSelectedString)){
			toReturn = Displayable.PRINTED_COLOR;
		}else if(PAID.equals(incomingSelectedString)){
			toReturn = Displayable.PAID_COLOR;
		}
		return toReturn;
	}
	
	public String getSelectedPaymentStatus(){
		return selectedString.toString();
	}

	public void setToggledPaymentStatusButtons(List<String> toToggle){

	}
	
	public void setSelectAll(){
		selectedString = ALL;
	}
	
	/**
	 * Returns every status to its normal colour, unticks each button and sets the selection back
	 * to DEFAULT, without emitting changed.
	 */
	public void reset(){
		selectedString = DEFAULT;
		for(DisplayableString string : PAYMENTS_STATUS){
			deSelect(string);
		}
	}
	
	private void deSelect(DisplayableString string){
		string.setBackgroundColor(findBackgroundColor(string));
		// A status whose button the model returns as null only has its colour reset.
		CustomToggleButton button = ((CustomToggleButton)getModel().getComponent(string));
		if(button != null){
			button.setBackground(string.getBackgroundColor());
			button.setSelected(false);
		}
		
	}
	
	/**
	 * Names are matched case-insensitively against the status labels, so "overdue" ticks the
	 * Overdue button. Unmatched names are ignored, and a repeated name ticks the same button
	 * again. Only the buttons are ticked: colours and selectedString stay as they are, and changed
	 * is not emitted.
	 */
	public void setToggledStatuses(List<String> statuses){
		List<Displayable> releventStatuses = new ArrayList<Displayable>();
		for(String x : statuses){
			for(DisplayableString y : Arrays.asList(PAYMENTS_STATUS)){
				if(x.equalsIgnoreCase(y.getLabel())){
					releventStatuses.add(y);
				}
			}
		}
		
		for(Displayable disp : releventStatuses){
			CustomToggleButton button = ((CustomToggleButton) getModel().getComponent(disp));
			button.setSelected(true);
		}
	}




	/*
	 * <b>Below this is code to render the toggle buttons </b>
	 */
	/**
	 * Renders the payment statuses as toggle buttons and listens for their selection.
	 */
	protected Renderer constructRenderer() {
		// Connecting the renderer's signal to gotSelected is what lets each button press reach the
		// panel.
		ToggleDisplayableRenderer displayableRenderer =  new ToggleDisplayableRenderer();
		displayableRenderer.selected.connect(this,"gotSelected");
		return displayableRenderer;
	}

	
	/**
	 * Renders the displayable items to buttons.
	 */
	private static class ToggleDisplayableRenderer implements Renderer, ActionListener {
		public final Signal<Displayable, ?, ?, ?, ?> selected = Signals.createSignal(Displayable.class,"selection");

		public CustomToggleButton createComponent() {
			CustomToggleButton button = new CustomToggleButton();
			//Listen for when we get selected.
			button.addActionListener(this);
			return button;
		}

		/**
		 * Stores the status on the button so that actionPerformed can emit it back. Any component
		 * that is not a CustomToggleButton is rejected.
		 */
		public void setupComponent(Component component, Object object, int index) {
			Displayable displayable = (Displayable) object;
			if(component instanceof CustomToggleButton) {
				CustomToggleButton button = (CustomToggleButton) component;
				button.setData(displayable);
				
			} else {
				throw new IllegalArgumentException("Component is not a custom button or custom toggle button.");
			}
			
		}

		/**
		 * Fired when we are pressed.
		 * @param event The event.
		 */
		public void actionPerformed(ActionEvent event) {
			CustomToggleButton button = (CustomToggleButton) event.getSource();
			selected.emit(button.getData());
		}
	}
}
