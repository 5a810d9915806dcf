/*
 * Supplies search input as a CardLayout holding a guest-name and a room-number KeyboardDialog.
 * Card-swipe mode reuses the room-number card and fills it from swiped track 2 data. The swipe
 * signal is connected only in swipe mode and disconnected when either typed mode is shown;
 * scanStarted keeps track of this. getSearchText reads whichever card matches the given search
 * type.
 */
package zennerex.gui.screens.payment.debtorTransaction;

import au.com.ordermate.xmlintegration.piggy.SearchType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.StringTokenizer;
import java.util.zip.DataFormatException;

import javax.swing.JPanel;

import ordermate.OrderMate;

import zennerex.ZenneRexInputAdapter;
import zennerex.guikit.dialogs.KeyboardDialog;

public class KeyPanel extends JPanel {

	private static final String ENTER_GUEST_NAME = "Enter Guest Name";
	private static final String ENTER_ROOM_NUMBER = "Enter Room Number";
	private static final String GUESTNAME = "GUESTNAME";
	private static final String ROOMNUMBER = "ROOMNUMBER";
	private static final int MAX_DIGITS = 16;
	private static final String ROOM_NUMBER = "Room Number : ";
	private static final String GUEST_NAME_STARTS_WITH = "Guest Name starts with : ";
	private static final String ENTER_CARD_INPUT = "Guest / Room Card Number :  ";

	private final int TRACK2_LENGTH = 16;
	private final String PARSE_ERROR_MESSAGE = "Could not parse Track 2 Information : ";
	private final String DELIMITERS = ";=";
	
	private KeyboardDialog guestNameDialog = new KeyboardDialog(ENTER_GUEST_NAME);
	private KeyboardDialog roomNumberDialog = new KeyboardDialog(ENTER_ROOM_NUMBER);

	private CardLayout cardLayout = new CardLayout(0,0);

	/**
	 * Set when this panel is connected to the swipe signal and cleared when it is disconnected.
	 */
	private volatile boolean scanStarted = false;

	
	public KeyPanel() {

		setLayout(cardLayout);
		
		JPanel guestNamePanel = new JPanel();
		guestNamePanel.setLayout(new BorderLayout());
		guestNamePanel.add(guestNameDialog, BorderLayout.CENTER);

		JPanel roomNumberPanel = new JPanel();
		roomNumberPanel.setLayout(new BorderLayout());
		roomNumberPanel.add(roomNumberDialog, BorderLayout.CENTER);

		roomNumberDialog.setLabel(ROOM_NUMBER);
		guestNameDialog.setLabel(GUEST_NAME_STARTS_WITH);

		add(GUESTNAME, guestNamePanel);
		add(ROOMNUMBER, roomNumberPanel);

		// Starting on the room-number card also runs disableSwipeCardScan, so a new panel begins
		// with no swipe connection.
		showRoomNumberDialog();
	}

	private void disableSwipeCardScan() {
		ZenneRexInputAdapter.getInstance().enableInputParsing(false);
		
		// disconnect from swipecard signal if started
        ZenneRexInputAdapter.getInstance().swipecardInput.disconnect(this);
        scanStarted = false;
	}
	
	public void showGuestNameDialog() {		
		disableSwipeCardScan();
		
		guestNameDialog.setValue("");
		cardLayout.show(this, GUESTNAME);
	}

	public void showRoomNumberDialog() {		
		disableSwipeCardScan();
		
		roomNumberDialog.setValue("");
		cardLayout.show(this, ROOMNUMBER);
	}

	public void showCardSwipeDialog() {
		ZenneRexInputAdapter.getInstance().enableInputParsing(false);
		
        // Connects at most once however often swipe mode is chosen; the flag is cleared only by
        // disableSwipeCardScan.
        if(!scanStarted){
        	//connect to swipecard signal
            ZenneRexInputAdapter.getInstance().swipecardInput.connect(this, "gotTrack2Data");
            scanStarted = true;
        }

		// the swiped card number is shown in the room number field
		roomNumberDialog.setValue("");
		cardLayout.show(this, ROOMNUMBER);
	}

	/**
	 * A card that fails to parse is only logged; the field keeps its current value, which
	 * showCardSwipeDialog cleared.
	 */
	public void gotTrack2Data(String track2Data) {
		try {
			roomNumberDialog.setValue(getGuestDetailsFromCard(track2Data));
		} catch (DataFormatException e) {
			OrderMate.LOG.error("Could not obtain Track 2 Information", e);
		}
	}
	
	public String getSearchText(SearchType searchType) {
		String searchString = "";

		switch (searchType) {
			case ROOM_NUMBER:
				searchString = roomNumberDialog.getValue();
				break;
			case GUEST_NAME:
				searchString = guestNameDialog.getValue();
				break;
			case SWIPE_CARD:
				searchString = roomNumberDialog.getValue();			
				break;
			default:
				break;
		}

		return searchString;
	}

	/**
	 * Splits on ';' and '=', skips the first token and takes the second, trimmed. Example:
	 * "X;1234567890123456789=0" yields "1234567890123456789", which is cut to "1234567890123456".
	 * A second token shorter than 16 characters, a missing one or an empty one throws
	 * DataFormatException.
	 */
	private String getGuestDetailsFromCard(String track2Info)  throws DataFormatException {
		String track2=null;
		StringTokenizer tokenizer = new StringTokenizer(track2Info, DELIMITERS, false);

		// We do not use track 1 for now
		track2 = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : null;
		track2 = tokenizer.hasMoreTokens() ? tokenizer.nextToken().trim() : null;

		if (track2 != null && track2.length() != 0) {            
			// Check we have a valid length
			if (track2.length() > TRACK2_LENGTH) {
				// Accept the first sixteen digits only
				track2 = track2.substring(0, TRACK2_LENGTH);
			}

			if (track2.length() != TRACK2_LENGTH) {
				throw new DataFormatException(PARSE_ERROR_MESSAGE + track2Info);
			}

			return track2;
		}

		throw new DataFormatException(PARSE_ERROR_MESSAGE + track2Info);
	}
}
