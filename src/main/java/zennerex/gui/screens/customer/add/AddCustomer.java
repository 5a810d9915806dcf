/*
 * Runs the screen for adding or editing one customer. add fills a new Customer from entered search
 * values and defaults, edit loads an existing one, and both then show the form. The nav bar's
 * buttons call back into this object, which saves the form into currentCustomer and emits
 * customerSaved, or emits back on cancel. While the screen is up, each new input on the form
 * re-checks the mandatory fields to enable or disable OK and Back. returnHalfFormed makes Back
 * save and return a customer whose required fields are not all filled.
 */
package zennerex.gui.screens.customer.add;

import au.com.ordermate.persistence.PropertiedObject.Property;
import au.com.ordermate.persistence.PropertyValue;
import au.com.ordermate.util.connectivity.GoogleMapHelper;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ordermate.database.delivery.StreetDirectoryReference;
import ordermate.database.misc.BusinessInfo;
import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerCategory;
import ordermate.database.sales.CustomerSearch;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.ZenneRex;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.customer.SalesHistoryPanel;
import zennerex.gui.screens.customer.add.addcard.AddCard;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

public class AddCustomer extends AbstractScreen
{
	private AddCustomerPanel gui;
	private AddCustomerNav nav;
	/**
	 * Customer being edited, or null while adding; saveCustomer writes into it, or into a new
	 * Customer when it is null.
	 */
	private Customer currentCustomer;
	private SalesHistoryPanel salesHistoryPanel = new SalesHistoryPanel();
	public final Signal<Customer, ?, ?, ?, ?> customerSaved = Signals.createSignal(Customer.class, "newCustomer");
	public final Signal<?, ?, ?, ?, ?> back = Signals.createSignal();
	private AddCard addCard;
	private boolean returnHalfFormed = false;

	public AddCustomer()
	{
		setup(Customer.REQUIRE_BASIC);
	}

	public AddCustomer(List<Property> requirements)
	{
		setup(requirements);
	}

	public void add()
	{
		add(null, Customer.REQUIRE_BASIC);
	}

	public void add(List<Property> theRequirements)
	{
		add(null, theRequirements);
	}

	public void add(List<PropertyValue> properties, List<Property> requirements)
	{
		gui.setMandatoryFields(requirements);

		Customer temp = new Customer();

		temp.setCategory(CustomerCategory.getDefaultCategory());

		// Each entered value is set separately, and one that fails is logged and skipped, so the
		// rest still apply.
		if (properties != null && !properties.isEmpty())
		{
			for (PropertyValue nextValue : properties)
			{
				try
				{
					temp.setPropertyValue(nextValue.property, nextValue.value);
				}
				catch (Exception e)
				{
					ZenneRex.LOG.warn("Could not set customer field", e);
				}
			}
		}

		temp.setReceiveMarketing(true);

		// A missing or empty state takes the business default.
		if (temp.getState() == null || temp.getState().isEmpty())
			temp.setState(BusinessInfo.getInstance().getDefaultState());

		//Set Postcode if Street and Suburb are present
		String street = temp.getStreetName();
		String suburb = temp.getSuburb();
		// The postcode is looked up only when both street and suburb have non-blank text; if no
		// match is found, it stays unset.
		if (street != null && !street.trim().isEmpty()
			&& temp.getSuburb() != null && !suburb.trim().isEmpty())
		{
			StreetDirectoryReference ref = StreetDirectoryReference.findStreetDir(street, CustomerSearch.convertStreetTypeToAbbreviation(temp.getStreetType()), suburb);

			if (ref!= null)
			{
				temp.setPostcode(ref.getPostcode());
			}
		}
		// temp only fills the form; currentCustomer is left unchanged, so OK saves into a new
		// Customer when it is null.
		gui.setCustomer(temp);
		show();
	}

	public void connectNavSetupToNewInput()
	{
		try {
			gui.newInput.connect(this, "setupNavButtons");
		}
		catch (Exception e)
		{
		}
	}

	public void disconnectNavSetupFromNewInput()
	{
		gui.newInput.disconnect(this);
	}

	public void edit(Customer theCustomer)
	{
		edit(theCustomer, Customer.REQUIRE_BASIC);
	}

	public void edit(Customer theCustomer, List<Property> theRequirements)
	{
		gui.reset();
		gui.setMandatoryFields(theRequirements);
		setCustomer(theCustomer);
		show();
	}

	public void setReturnHalfFormed(boolean shouldReturnHalfFormed)
	{
		returnHalfFormed = shouldReturnHalfFormed;
	}

	private void setup(List<Property> requirements)
	{
		gui = new AddCustomerPanel(requirements);

		gui.gotFinishedPanel.connect(this, "gotFinishedAddCustomer");

		nav = new AddCustomerNav();
		nav.cancel.connect(this, "gotCancel");
		nav.ok.connect(this, "gotOK");
		nav.back.connect(this, "gotBack");
		nav.addCard.connect(this, "gotAddCard");
		nav.location.connect(this, "gotShowLocation");

		addCard = new AddCard();
		addCard.back.connect(this, "gotFinishedAddCard");

		nav.deleteCustomer.connect(this, "gotDeleteCustomer");
		nav.salesHistorySignal.connect(this, "gotShowSalesHistory");
	}

	public void setRequirements(List<Property> requirements)
	{
		gui.setMandatoryFields(requirements);
	}

	public JComponent getMainArea()
	{
		return gui;
	}

	public NavBar getNavBar()
	{
		return nav;
	}

	public void show()
	{
		display();

		setupNavButtons();

		gui.focusFirstComponent();

		// newInput is connected only after the current event has been handled, and gotOK and
		// gotCancel disconnect it again, so the nav buttons track the form only while it is shown.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				connectNavSetupToNewInput();
			}
		});
	}

	@SuppressWarnings("unused")
	// Signal
	void gotFinishedAddCard()
	{
		show();
	}

	@SuppressWarnings("unused")
	//Signal
	public void gotOK()
	{
		Customer customer = saveCustomer();

		// Cleared after saving so the next add starts with no customer; the saved one still goes
		// out through customerSaved.
		currentCustomer = null;

		customerSaved.emit(customer);
		disconnectNavSetupFromNewInput();
	}

	@SuppressWarnings("unused")
	//Signal
	public void gotBack()
	{
		// With returnHalfFormed set, Back saves what was entered and returns it like OK; otherwise
		// it discards the form like Cancel.
		if (returnHalfFormed)
			gotOK();
		else
			gotCancel();
	}


	@SuppressWarnings("unused")
	//Signal
	public void gotCancel()
	{
		currentCustomer = null;

		back.emit();
		disconnectNavSetupFromNewInput();
	}

	private Customer saveCustomer()
	{
		if (currentCustomer == null)
			currentCustomer = gui.saveCustomer(new Customer());
		else
			currentCustomer = gui.saveCustomer(currentCustomer);

		return currentCustomer;
	}

	private void setupNavButtons()
	{
		boolean ok = okForRequirements();

		nav.getOkComponent().setEnabled(ok);

		// With returnHalfFormed set, Back is enabled only while the requirements are not met, so a
		// complete form leaves OK as the way out.
		if (returnHalfFormed)
			nav.getBackButton().setEnabled(!ok);
		else
			nav.getBackButton().setEnabled(true);

		nav.setHasCustomer(currentCustomer != null);
	}

	private boolean okForRequirements()
	{
		return gui.okForRequirements();
	}

	public void setCustomer(Customer cust)
	{
		currentCustomer = cust;

		gui.setCustomer(cust);
		nav.setHasCustomer(cust != null);
	}

	@SuppressWarnings("unused")
	//Signal
	public void gotAddCard()
	{
		// A card needs a saved customer, so the form is saved first; until the requirements are
		// met, a message is shown instead.
		if (okForRequirements())
			addCard.start(saveCustomer());
		else
			Dialogs.displayOkDialog(Internationalization.getLiteralFor("PLEASE_ENTER_CUSTOMER_DATA_1") + " " + Internationalization.getLiteralFor("PLEASE_ENTER_CUSTOMER_DATA_2") + " " + Internationalization.getLiteralFor("PLEASE_ENTER_CUSTOMER_DATA_3"), Internationalization.getLiteralFor("REQUIRED_FIELDS_NOT_ENTERED"));
	}

	@SuppressWarnings("unused")
	// Signal
	void gotShowSalesHistory()
	{
		if (currentCustomer != null)
			SalesHistoryPanel.displayDialog(salesHistoryPanel, currentCustomer);
	}

	@SuppressWarnings("unused")
	// Signal
	void gotDeleteCustomer()
	{
		// The delete button is shown only when a customer is loaded, through setHasCustomer. After
		// deletion the customer still goes out through customerSaved.
		if (Dialogs.displayChoiceDialog(Internationalization.getLiteralFor("ARE_YOU_SURE_YOU_WANT_TO_DELETE") + " " + currentCustomer.getName(), Internationalization.getLiteralFor("DELETE_CUSTOMER_QUESTIONMARK"), true))
		{
			currentCustomer.delete();
			customerSaved.emit(currentCustomer);

			currentCustomer = null;
		}
	}

	@SuppressWarnings("unused")
	// Signal
	void gotShowLocation()
	{
		Customer toShow = currentCustomer;

		// With no customer yet, the form is copied into a throwaway Customer just for the map; it
		// is not kept.
		if (toShow == null)
		{
			toShow = new Customer();
			gui.saveCustomer(toShow);
		}

		GoogleMapHelper.getInstance().showGoogleMap(toShow, new ZennerexGuiHandler());
	}

	// Signal
	void gotFinishedAddCustomer()
	{
		nav.getOkButton().requestFocusInWindow();
	}
}
