/*
 * A toggle drawer for choosing which account types to search, listing every type from
 * AccountType.getTypes. The superclass keeps the selection: getSelectedAccountTypes reads it, and
 * setSelectedType replaces it with exactly one type.
 */
package zennerex.gui.screens.admin.closedaccounts.closedaccountslist;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ordermate.database.sales.AccountType;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.components.SelectableToggleDrawerPanel;

public class AccountTypeDrawerPanel extends SelectableToggleDrawerPanel
{
    public AccountTypeDrawerPanel()
    {
        super(Arrays.asList(AccountType.getTypes()), AccountType.class);
        setTitle(Internationalization.getLiteralFor("SELECT_ACCOUNT_TYPES") + ":");
    }

    public List getSelectedAccountTypes()
    {
        return getSelectedObjects();
    }

    public void setSelectedType(AccountType type)
    {
        setSelectedObjects(Collections.singletonList(type));
    }

    public int getRowsPerPage()
    {
        // Fixes the drawer at seven rows per page.
        return 7;
    }
}
