/*
 * Account-picking screen for the target side of an item transfer. For each mode configured on the
 * local terminal whose name matches one of six strings, it builds that mode's selection screen,
 * registers it as a GUI state under the mode's label and sends its accountSelected signal to
 * gotAccount. Other names are skipped. Each branch then adjusts its own nav bar inline: it adds a
 * back button on the left, forwards it to this screen's back signal, hides transfer-related
 * buttons and sets a target title, without clearing the bar first as the source screen does.
 */
package zennerex.gui.screens.ordering.transferitems.selecttargetaccount;

import java.util.Iterator;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.TerminalMode;

import zennerex.gui.screens.selectaccount.AccountNavBar;
import zennerex.gui.screens.selectaccount.SelectAccount;
import zennerex.gui.screens.selectaccount.phone.PhoneNav;
import zennerex.gui.screens.selectaccount.phone.PhoneSelection;
import zennerex.gui.screens.selectaccount.table.TableAccountSelection;
import zennerex.gui.screens.selectaccount.table.TableAccountSelectionNav;
import zennerex.gui.screens.selectaccount.takeaway.DriveThruSelection;
import zennerex.gui.screens.selectaccount.takeaway.TakeawaySelection;
import zennerex.gui.screens.selectaccount.takeaway.bartabs.BarTabSelection;

public class SelectTargetAccount extends SelectAccount
{
	@Override
	protected void initScreens (boolean isUnallocatedTables)
	{
		Terminal myTerminal = Terminal.getLocalHost ();
		Iterator it = myTerminal.getTerminalModes().iterator();
		while (it.hasNext())
		{
			TerminalMode mode = (TerminalMode) it.next();
			if (mode.getMode().equals("Tables"))
			{
				// This screen is kept in the inherited tables field. Taps go to the base gotTable,
				// and no multi-account selection is forwarded here.
				tables = new TableAccountSelection (true, false);
				tables.setDisplayLastTableAccessedText(false);
				tables.accountSelected.connect(this, "gotAccount");
				tables.tableSelected.connect(this, "gotTable");

				// Hide the custom buttons
				TableAccountSelectionNav nav = (TableAccountSelectionNav) tables.getNavBar();
				// This relies on the table screen's nav bar being a TableAccountSelectionNav; the
				// cast above throws otherwise.
				nav.addLeft(nav.getBackButton());
				nav.setCustomButtonsVisible(false);
				nav.back.connect(back, "emit");

				nav.setText("Select target account");
				addGuiState (tables, mode.getLabel());
			}
		
			else if (mode.getMode().equals("Phone"))
			{
				// The two phone branches differ only in this constructor flag; delivery drivers
				// and quick transfer are hidden on both bars.
				PhoneSelection phone = new PhoneSelection(false);
				addGuiState (phone, mode.getLabel());
				phone.accountSelected.connect(this, "gotAccount");
				PhoneNav nav = (PhoneNav) phone.getNavBar();
				nav.addLeft(nav.getBackButton());
				nav.back.connect(back, "emit");
				nav.setDriversVisible(false);
				nav.setQuickTransferVisible(false);
				nav.setText("Select target account");
			}
			
			else if (mode.getMode().equals("Phone with Delivery"))
			{
				PhoneSelection phone = new PhoneSelection(true);
				addGuiState (phone, mode.getLabel());
				phone.accountSelected.connect(this, "gotAccount");
				PhoneNav nav = (PhoneNav) phone.getNavBar();
				nav.addLeft(nav.getBackButton());
				nav.back.connect(back, "emit");
				nav.setDriversVisible(false);
				nav.setQuickTransferVisible(false);
				nav.setText("Select target account");
			}
		
			else if (mode.getMode().equals("Takeaway"))
			{
				// Takeaway, drive-thru and bar tab bars are not cleared; only quick transfer is
				// hidden and a back button added.
				TakeawaySelection takeaway = new TakeawaySelection();
				addGuiState (takeaway, mode.getLabel());
				takeaway.accountSelected.connect(this, "gotAccount");
				AccountNavBar nav = (AccountNavBar) takeaway.getNavBar();
				nav.addLeft(nav.getBackButton());
				nav.back.connect(back, "emit");
				nav.setQuickTransferVisible(false);
				nav.setText("Select target account");
			}
		
			else if (mode.getMode().equals("Drive Thru"))
			{
				DriveThruSelection driveThru = new DriveThruSelection();
				addGuiState (driveThru, mode.getLabel());
				driveThru.accountSelected.connect(this, "gotAccount");
				AccountNavBar nav = (AccountNavBar) driveThru.getNavBar();
				nav.addLeft(nav.getBackButton());
				nav.setQuickTransferVisible(false);
				nav.back.connect(back, "emit");
				nav.setText("Select target account");
			}
		
			else if (mode.getMode().equals("Bar Tabs"))
			{
				BarTabSelection barTabs = new BarTabSelection(false);
				addGuiState (barTabs, mode.getLabel());
				barTabs.accountSelected.connect(this, "gotAccount");
				AccountNavBar nav = (AccountNavBar) barTabs.getNavBar();
				nav.setQuickTransferVisible(false);
				nav.addLeft(nav.getBackButton());
				nav.back.connect(back, "emit");
				// Bar tabs get their own title wording; every other mode uses the same
				// target-account text.
				nav.setText("Select target tab");
			}
			
		}
	}
}
