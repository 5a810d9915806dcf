/*
 * A nav bar with Back on the left and a Search button on the right. Search emits
 * searchButtonSignal, which GuestSearchPanel connects to its search handler.
 */
package zennerex.gui.screens.payment.debtorTransaction;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.Icon;
import javax.swing.JButton;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class PiggyDebtorNavBar extends NavBar {

	public Signal searchButtonSignal = Signals.createSignal();

		public PiggyDebtorNavBar() {

			JButton searchButton = new JButton();
			
			String SEARCH = "Search";
			Icon searchIcon = IconLoader.get("/zennerex/images/user_search.png");
			searchButton = constructButton(searchIcon, SEARCH, SEARCH, searchButtonSignal);
			
			addLeft(getBackButton());
			addRight(searchButton);
		}
}
