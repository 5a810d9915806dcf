/*
 * Admin screen for customers that turns the two panel buttons into either a search screen or an
 * add/edit customer screen, both built on first use and then reused. The search screen's selected,
 * edit and add signals all lead into the one AddCustomer screen. The back signals of both child
 * screens are forwarded to this screen's own back signal, and a successful save emits it too. When
 * the terminal setup changes, the child screens are disconnected and dropped, so the next request
 * builds them again.
 */
package zennerex.gui.screens.admin.customer;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.Icon;
import javax.swing.JComponent;

import ordermate.database.sales.Customer;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.admin.AbstractAdminScreen;
import zennerex.gui.screens.customer.add.AddCustomer;
import zennerex.gui.screens.customer.search.CustomerSearch;

public class CustomerAdmin
	extends AbstractAdminScreen
{
    private AddCustomer      addCustomer;
    private CustomerSearch   customerSearch;
    private CustomerAdminPanel gui;

    public CustomerAdmin()
    {
        // Listens on a static signal, so each constructed CustomerAdmin is told when the terminal
        // setup changes and can discard its cached child screens.
        CustomerSearch.terminalSetupChanged.connect( this, "gotTerminalChanged" );
        gui = new CustomerAdminPanel();
        gui.searchCustomer.connect( this, "gotCustomerSearch");
        gui.addCustomer.connect( this, "gotAddCustomer");
    }

    @Override
    public Icon getCategoryIcon()
    {
        return IconLoader.get("/zennerex/images/customer.png");
    }

    @Override
    public String getCategoryName()
    {
        return Internationalization.getLiteralFor( "CUSTOMERS" );
    }

    public void startAdmin()
    {
        display( );
    }

    @Override
    public JComponent getMainArea()
    {
        return gui;
    }

    void gotAddCustomer()
    {
        initAddCustomer();
        // Starts a blank customer that needs only the basic fields.
        addCustomer.add( Customer.REQUIRE_BASIC );
    }

    void gotCustomerSaved(Customer customer)
    {
        // Saving returns to the previous screen through the back signal rather than showing the
        // saved customer.
        back.emit();
    }

    void gotCustomer( Customer theCustomer )
    {
        initAddCustomer();
        addCustomer.edit( theCustomer, Customer.REQUIRE_BASIC );
    }

    /**
     * Reached from the search screen's add signal, and the text already typed into the search is
     * carried over as the new customer's starting properties.
     */
    public void gotNewCustomerSelected()
    {
    	initAddCustomer();
    	initCustomerSearch();
        addCustomer.add( customerSearch.getEnteredProperties(), Customer.REQUIRE_BASIC );
    }

    private void initCustomerSearch()
    {
    	// Handlers are connected by method name as strings, so renaming gotCustomer,
    	// gotEditCustomerSelected or gotNewCustomerSelected means changing these strings too.
    	if( customerSearch == null )
    	{
	        customerSearch = new CustomerSearch( Customer.REQUIRE_FIRST_NAME, true, true );
	        customerSearch.selected.connect( this, "gotCustomer" );
	        customerSearch.back.connect( back );
	        customerSearch.edit.connect( this, "gotEditCustomerSelected" );
            customerSearch.add.connect( this, "gotNewCustomerSelected" );
    	}
    }

    private void initAddCustomer()
    {
    	if( addCustomer == null )
    	{
	        addCustomer = new AddCustomer( Customer.REQUIRE_BASIC );
	        addCustomer.customerSaved.connect( this, "gotCustomerSaved" );
	        addCustomer.back.connect( back );
    	}
    }

    public void gotEditCustomerSelected(Customer theCustomer)
    {
    	initAddCustomer();
        addCustomer.edit( theCustomer, Customer.REQUIRE_BASIC );
    }

    public void gotCustomerSearch()
    {
    	initCustomerSearch();
        // Reset before display so a reused search screen does not keep the previous query.
        customerSearch.reset( );
        customerSearch.display( );
    }

    void gotTerminalChanged()
    {
      // Undoes exactly the connections made in the two init methods before the references are
      // dropped, so the old screens stop calling into this one and the next request rebuilds them.
      if( customerSearch != null )
      {
            customerSearch.selected.disconnect( this );
            customerSearch.back.disconnect( back );
            customerSearch.edit.disconnect( this );
            customerSearch.add.disconnect( this );
      }

      customerSearch = null;

      if( addCustomer != null )
      {
            addCustomer.customerSaved.disconnect( this );
            addCustomer.back.disconnect( back );
      }

      addCustomer = null;
    }
}
