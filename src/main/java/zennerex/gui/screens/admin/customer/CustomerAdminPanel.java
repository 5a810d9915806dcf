/*
 * Button panel for the customer admin screen, where each button fires its public signal and
 * CustomerAdmin connects those signals to its add and search handlers.
 */
package zennerex.gui.screens.admin.customer;

import au.com.ordermate.util.image.IconLoader;

import ordermate.database.users.AllPermissions;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.admin.AbstractAdminPanel;

class CustomerAdminPanel
		extends AbstractAdminPanel
{
    public final Signal addCustomer = Signals.createSignal();
    public final Signal searchCustomer = Signals.createSignal();

    public CustomerAdminPanel()
    {
        // Adding is tied to the CUSTOMER_ADMIN permission, while the search button passes no
        // permission.
        addButton( Internationalization.getLiteralFor("ADD_CUSTOMER"), IconLoader.get("/zennerex/images/customer.png"), AllPermissions.CUSTOMER_ADMIN, addCustomer );
        addButton( Internationalization.getLiteralFor("SEARCH_CUSTOMER"), IconLoader.get("/zennerex/images/find.png"), null, searchCustomer );
    }
}
