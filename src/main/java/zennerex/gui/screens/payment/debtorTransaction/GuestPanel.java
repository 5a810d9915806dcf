/*
 * Lists guest search results as a scrolling column of buttons, one per GuestSuggestion, each
 * showing the guest's name and room. Pressing a button emits that suggestion on the charge signal
 * passed to the constructor. Each addAllGuests call replaces the whole list.
 */
package zennerex.gui.screens.payment.debtorTransaction;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.xmlintegration.piggy.GuestSuggestion;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.signals.Signal;

public class GuestPanel extends JPanel {

	private DefaultScrollPaneModel guestListModel;
	private Signal chargeSignal = null;
	
	public GuestPanel(Signal chargeSignal) {
		guestListModel = new DefaultScrollPaneModel(1, 3);
		
		CustomScrollPane guestListScrollPane = new CustomScrollPane(guestListModel);
		
		setLayout(new GraphPaperLayout(1, 1));
		
		JPanel guestListPanel = new JPanel();
		add(guestListPanel, new Rectangle(0,0,1,1));
		guestListPanel.setLayout(new GraphPaperLayout(1,1));
		guestListPanel.add(guestListScrollPane, new Rectangle(0,0,1,1));
		
		this.chargeSignal = chargeSignal;
	}

	public void addAllGuests(List<GuestSuggestion> guests) {
		// Reset comes before the null check, so a null or empty list leaves the panel empty rather
		// than showing old results.
		guestListModel.reset();
		if(guests == null || guests.isEmpty()) {
			return;
		}
		for (int i = 0; i < guests.size(); i++) {			
			// final so each button's action captures its own suggestion from this iteration.
			final GuestSuggestion guestSuggestion = guests.get(i);
			
			JButton button = new JButton();
			button.setHorizontalAlignment(SwingConstants.LEFT);
			button.setHorizontalTextPosition(SwingConstants.LEFT);
			
			Action action = new AbstractAction() {

				@Override
				public void actionPerformed(ActionEvent e) {
					chargeSignal.emit(guestSuggestion);
				}
			};
			
			// Swing takes the button text from the action's NAME once setAction runs, so the HTML
			// caption becomes the label.
			action.putValue(Action.NAME, getCaption(guestSuggestion));
			button.setAction(action);
			guestListModel.addComponent(button);
		}
	}

	/**
	 * Builds an HTML table so Swing renders it. Example: first name "Ann", name "Lee", room "12"
	 * gives cells Name, "Ann  Lee", Room Number, "12". A blank first name is left out, and the
	 * room cells are left out when the room is empty. getRoomNumber must not return null, since
	 * isEmpty is called on it directly.
	 */
	private String getCaption(GuestSuggestion guestSuggestion) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<html><table><tr>");
		
		sb.append("<td>Name</td><td><font size='+1'><span style='font-weight:bold'>");
		
		if (!StringUtils.isEmpty(guestSuggestion.getGuestFirstName())) {			
			sb.append(guestSuggestion.getGuestFirstName());
			sb.append("  ");
		}
		
		sb.append(guestSuggestion.getGuestName());
		sb.append("</span></font></td>");
		
		if (!guestSuggestion.getRoomNumber().isEmpty()) {
			sb.append("<td>Room Number</td><td><font size='+1'><span style='font-weight:bold'>");
			sb.append(guestSuggestion.getRoomNumber());
			sb.append("</span></font></td>");
		}
		
		sb.append("</tr></table></html>");
		
		return sb.toString();
	}
}
