/*
 * A guest search screen that runs searches through PiggyService and shows the matches for
 * charging. A GuestPanel of results sits above a KeyPanel for input, with an optional nav bar
 * carrying Back and Search. setSearchType chooses the input card. Search reads the text for that
 * type, rejects blank input, runs a GuestSearchTask under a progress dialog, and then shows
 * suggestions or an error dialog. A chosen guest goes straight from GuestPanel to the charge
 * signal given to the constructor; this panel does no charging itself.
 */
package zennerex.gui.screens.payment.debtorTransaction;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.xmlintegration.piggy.GuestSuggestion;
import au.com.ordermate.xmlintegration.piggy.SearchType;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.integration.piggy.PiggyResult;
import ordermate.integration.piggy.PiggyService;
import ordermate.integration.piggy.PiggyServiceBuilder;
import ordermate.integration.piggy.PiggyServiceProvider;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ProgressDialog;

public class GuestSearchPanel extends JPanel {

	protected static int NUM_RESULTS_TO_DISPLAY = 4;
	private static final String GUEST_CHARGED_SUCCESSFULLY = "Guest charged successfully . . .";
	private static final String CHARGE_REQUEST = "Charge Request";
	private static final String PIGGY_CHARGE_REQUEST_FAILED = "Property Integration Charge Request Failed : ";
	private static final String GUEST_CHARGE_REQUEST_FAILED = "Guest charge request failed . . .";
	private static final String DO_YOU_WANT_TO_CHARGE_THIS_GUEST = "Do you want to charge this guest ?";
	private static final String CHARGE_CONFIRMATION = "Charge Confirmation";
	private static final String SEARCHING_GUESTS = "Searching Guests . . .";
	private static final String GUEST_SEARCH_FAILED = "Guest Search failed : ";
	private static final String RESULTS_NOT_FOUND_PLEASE_REFINE_SEARCH = "Results not found: Please refine search";
	private static final String SEARCH_STATUS = "Search Status";
	private static final String PIGGY_SEARCH_FAILED = "Piggy Search Failed : ";
	private static final String REQUEST_STATUS = "Request Status";
	private static final String MONEY = "10000.00";

	private static final String EMPTY_SEARCH = "Please provide a valid search";
	private static final List<String> activeStatus = new ArrayList<String>(Arrays.asList("arrived"));
	
	private PiggyService piggyService;
	private SearchType searchType;
	/**
	 * Overwritten on every Search click and read by doTheSearch when it builds the task.
	 */
	String searchText = "";
	
	public Signal<?, ?, ?, ?, ?> back = Signals.createSignal();
	private JLabel textLabel;
	protected PiggyDebtorNavBar navBar;
	private KeyPanel keyboardPanel = new KeyPanel();
	private GuestPanel suggestionPanel;		

	/**
	 * suggestionPanel must exist before setupComponents lays it out. initPiggyService needs a
	 * logged-in event context with a terminal.
	 */
	public GuestSearchPanel(boolean addNav, Signal chargeGuestSignal) {
		super(new BorderLayout());
		suggestionPanel = new GuestPanel(chargeGuestSignal);
		initPiggyService();
		setupComponents(addNav);
	}

	/**
	 * Must be called with a non-null type before Search is pressed. A switch on a null enum
	 * throws, both here and in KeyPanel.getSearchText.
	 */
	public void setSearchType(SearchType searchType) {
		this.searchType = searchType;
		
		switch (searchType) {
			case ROOM_NUMBER:
				keyboardPanel.showRoomNumberDialog();
				break;
			case GUEST_NAME:
				keyboardPanel.showGuestNameDialog();
				break;
			case SWIPE_CARD:
				keyboardPanel.showCardSwipeDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Registers the builder with PiggyServiceProvider before asking the provider for the service,
	 * so the service is requested only after the store and terminal details are set.
	 */
	private void initPiggyService() {
		Terminal terminal = LoginManager.getEventContext().getTerminal();
		LoginManager.getEventContext().getUser().getID();

		PiggyServiceBuilder piggyServiceBuilder = new PiggyServiceBuilder().setStoreId(SystemCurrentInfo.getInstance().getRedbackId())
			.setTerminalId(terminal.getID())
			.setTerminalName(terminal.getName());
		
		PiggyServiceProvider.setPiggyServiceBuilder(piggyServiceBuilder);

		piggyService = PiggyServiceProvider.getPiggyService();
	}

	/**
	 * With addNav false, navBar stays null and getNavBar returns null.
	 */
	private void setupComponents(boolean addNav) {

		if (addNav) {
			setupNavBar();
		}

		JPanel centerPanel = new JPanel();

		this.setPreferredSize(new Dimension(1200, 600));
		this.setMaximumSize(new Dimension(1200, 800));

		// A one-column, two-row grid: results on top, input below.
		centerPanel.setLayout(new GraphPaperLayout(new Dimension(1, 2), 0, 0));
		centerPanel.add(suggestionPanel, new Rectangle(0, 0, 1, 1));
		centerPanel.add(keyboardPanel, new Rectangle(0, 1, 1, 1));

		add(centerPanel, BorderLayout.CENTER);
		
		if (addNav) {
			add(navBar, BorderLayout.SOUTH);
		}
	}

	public NavBar getNavBar() {
		return navBar;
	}

	@SuppressWarnings("unused")
	public void gotBack() {
		back.emit();
	}

	/**
	 * Protected so a subclass can supply its own wiring; it connects Back to gotBack and Search to
	 * searchButtonClicked by method name.
	 */
	protected void setupNavBar() {
		navBar = new PiggyDebtorNavBar();
		navBar.back.connect(this, "gotBack");
		navBar.searchButtonSignal.connect(this, "searchButtonClicked");
	}

	/**
	 * An inner class so performTask can use the enclosing panel's piggyService.
	 */
	class GuestSearchTask extends AbstractTask {

		private String searchText;
		private SearchType searchType;
		private PiggyResult piggyResult;
		private long terminalId;

		public GuestSearchTask(String searchText, SearchType searchType) {
			this.searchType = searchType;
			this.searchText = searchText;
		}

		public void setTerminalId(long terminalId) {
			this.terminalId = terminalId;
		}

		@Override
		protected int getTotalSubTasks() {
			return 0;
		}

		@Override
		public String getName() {
			return "Searching Guests . . .";
		}

		public PiggyResult getResult() {
			return piggyResult;
		}

		/**
		 * On failure, stores a 500 result carrying the exception before rethrowing. A result
		 * therefore exists even when the progress dialog swallows the exception, and doTheSearch
		 * then takes its not-OK branch.
		 */
		protected void performTask() throws Exception {
			// Use the PiggyService to do the search
			try {
				piggyResult = piggyService.searchGuest(this.searchText, this.searchType);
			} catch (Exception ex) {
				OrderMate.LOG.error(GUEST_SEARCH_FAILED + ex.getMessage(), ex);
				piggyResult = new PiggyResult(ClientResponse.Status.INTERNAL_SERVER_ERROR.getStatusCode(), ex.getMessage(), null, ex);
				throw ex;
			}
		}
	}

	private void doTheSearch() {
		final GuestSearchTask guestSearchTask = new GuestSearchTask(searchText, searchType);

		try {

			ProgressDialog.doProgressDialog(guestSearchTask);

			// Only status 200 counts as success; any other code, including the 500 set on failure,
			// goes to the error branch.
			if (guestSearchTask.getResult().getStatusCode() == ClientResponse.Status.OK.getStatusCode()) {
				

				List<GuestSuggestion> guestSuggestions = guestSearchTask.getResult().getPiggyResponse().getGuestSuggestions();

				// On an empty result the panel keeps whatever it showed before, because
				// addAllGuests is not called.
				if (guestSuggestions.size() == 0) {

					Dialogs.displayOkDialog(RESULTS_NOT_FOUND_PLEASE_REFINE_SEARCH, SEARCH_STATUS);
				} else {
					// We have guest search suggestions
					suggestionPanel.addAllGuests(guestSuggestions);
				}

			} else { // Search not successful

				// The logged message is the status message, unless the result holds an exception
				// other than ClientHandlerException. Then the exception's own message is logged.
				// The dialog shows fixed text either way.
				String errorMessage = guestSearchTask.getResult().getStatusMessage();

				if (guestSearchTask.getResult().getException() == null)
					errorMessage = guestSearchTask.getResult().getStatusMessage();
				else if (guestSearchTask.getResult().getException() instanceof ClientHandlerException)
					errorMessage = guestSearchTask.getResult().getStatusMessage();
				else
					errorMessage = guestSearchTask.getResult().getException().getMessage();

				OrderMate.LOG.warn(PIGGY_SEARCH_FAILED + errorMessage, guestSearchTask.getResult().getException());
				Dialogs.displayOkDialog(GUEST_SEARCH_FAILED, REQUEST_STATUS);
			}
		} catch (Exception ex) {
			OrderMate.LOG.info(PIGGY_SEARCH_FAILED + ex.getMessage());
			Dialogs.displayOkDialog(GUEST_SEARCH_FAILED + ex.getMessage(), REQUEST_STATUS);
		}
	}

	@SuppressWarnings("unused")
	public void searchButtonClicked() {
		searchText = keyboardPanel.getSearchText(searchType);

		// Rejects "0" as well as null or empty text.
		if(StringUtils.isEmpty(searchText) || searchText.equals("0")) {
			Dialogs.displayOkDialog(EMPTY_SEARCH, SEARCH_STATUS);
		} else {
			doTheSearch();
		}
	}
}
