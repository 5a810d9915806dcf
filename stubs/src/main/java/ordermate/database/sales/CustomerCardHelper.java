// Stand-in for ordermate.database.sales.CustomerCardHelper: customer cards (swiped) and the bar tabs that run on them.
package ordermate.database.sales;

import java.util.List;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import ordermate.database.EventContext;
import ordermate.database.misc.CustomerCard;
import ordermate.gui.SaveAccount;

public class CustomerCardHelper {
	public CustomerCardHelper() {
	}

	/** The handler is the program's dialogs; the callers show their own messages. */
	public CustomerCardHelper(GuiHandler guiHandler) {
	}

	/** The swipe without its track markers (%, ;, ?): the card number itself. */
	public String replaceCardMarker(String data) {
		return data == null ? null : data.replaceAll("[%;?]", "").trim();
	}

	/** The active card with the swiped number, or null. */
	public CustomerCard getCardByCardId(String data) {
		String table = PersistenceManager.getTableName(CustomerCard.class);
		if (data == null || table == null) {
			return null;
		}
		return PersistenceManager.getObject(CustomerCard.class, "SELECT * FROM " + table + " WHERE card_id = ? AND (system_state IS NULL OR system_state = 'ACTIVE')",
				new Object[] { replaceCardMarker(data) });
	}

	/** Whether a card with the number exists (and is active). */
	public boolean isValidCardId(String cardId) {
		return cardId != null && cardId.length() > 0 && getCardByCardId(cardId) != null;
	}

	/** The card number with all but its last four digits hidden. */
	public String getNeatString(CustomerCard card) {
		String id = card.getCardId();
		if (id == null || id.length() <= 4) {
			return id;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < id.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(id.substring(id.length() - 4)).toString();
	}

	/** The open bar tab on the card, or null. */
	public BarTabAccount getBarTabForCard(CustomerCard card) {
		List<Account> tabs = PersistenceManager.getObjectList(Account.class, Query.select(Account.class)
				.equals(Account.Properties.ACCOUNT_STATE, AccountState.OPEN).equals(Account.Properties.ACCOUNT_TYPE, AccountType.barTabType)
				.equals(Account.Properties.CARD_ID, card.getCardId()).toString());
		return tabs.isEmpty() ? null : (BarTabAccount) tabs.get(0);
	}

	/** The card's open bar tab, or a new one named after the card (not yet saved). */
	public BarTabAccount createOrGetBarTab(CustomerCard card, EventContext context) {
		BarTabAccount tab = getBarTabForCard(card);
		if (tab == null) {
			tab = new BarTabAccount(context.getUser(), context.getTerminal(), "Card " + getNeatString(card));
			tab.setCardId(card.getCardId());
		}
		return tab;
	}

	/**
	 * Moves the takeaway's items onto the card's bar tab, which the saver saves and sends to the
	 * kitchen as a tab saved from ordering, and saves the takeaway; false (nothing moved) when
	 * another terminal holds the tab.
	 */
	public boolean transferToBarTab(CustomerCard card, TakeawayAccount from, EventContext context, SaveAccount saver) {
		BarTabAccount tab = createOrGetBarTab(card, context);
		if (!tab.lock(context.getUser())) {
			return false;
		}
		for (SalesLineItem item : new java.util.ArrayList<SalesLineItem>(from.getItems())) {
			from.getItems().remove(item);
			tab.addItem(item);
		}
		saver.saveAccount(tab, context);
		saver.printPrep(tab);
		tab.unlock();
		from.save();
		return true;
	}
}
