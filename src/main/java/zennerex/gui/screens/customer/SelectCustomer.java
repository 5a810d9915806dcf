/*
 * Coordinates picking a customer: a search screen and an add/edit screen are wired to this
 * object's handlers. A chosen or saved customer goes out through the selected signal, and a back
 * press goes out through back. The static startModal methods keep one shared instance and update
 * its field requirements. They then show the search or edit screen, start a modal wait, redisplay
 * the screen that was showing before, and return whatever customer was recorded. Both handlers
 * that end the flow clear the modal flag and stop the modal wait before emitting.
 */
package zennerex.gui.screens.customer;

import au.com.ordermate.persistence.PropertiedObject.Property;

import java.util.ArrayList;
import java.util.List;

import ordermate.database.sales.Customer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.customer.add.AddCustomer;
import zennerex.gui.screens.customer.search.CustomerSearch;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.ScreenResource;

public class SelectCustomer
{
	public final Signal back = Signals.createSignal();
	public final Signal<Customer, ?, ?, ?, ?> selected = Signals.createSignal(Customer.class, "customer");

	/**
	 * Shared instance for the static methods; created on the first startModal call.
	 */
	private static SelectCustomer instance;

	private Customer selectedCustomer;

	/**
	 * True only while a startModal call is waiting, so the handlers stop the modal wait just once.
	 */
	private boolean modal = false;

	private CustomerSearch customerSearch;
	private AddCustomer addCustomer;
	private List<Property> fieldRequirements = new ArrayList<Property>();

	public SelectCustomer(List<Property> requiredFields)
	{
		this.fieldRequirements = requiredFields;
		setupCustomerPanels();
	}

	public void setRequirements(List<Property> requirements)
	{
		this.fieldRequirements = requirements;
		addCustomer.setRequirements(requirements);
		customerSearch.setRequiredFields(requirements);
	}

	public void start()
	{
		customerSearch.reset();
		customerSearch.display();
	}

	// Signal
	@SuppressWarnings("unused")
	protected void addCustomer()
	{
		addCustomer.add(customerSearch.getEnteredProperties(), fieldRequirements);
	}

	// Signal
	@SuppressWarnings("unused")
	public void editCustomer(Customer customer)
	{
		addCustomer.edit(customer, fieldRequirements);
	}

	// Signal
	@SuppressWarnings("unused")
	protected void selectCustomer(Customer customer)
	{
		// Recorded before the modal wait is stopped, so startModal returns this customer.
		selectedCustomer = customer;

		if (modal)
		{
			ScreenResource.stopModal();
			modal = false;
		}

		selected.emit(customer);
	}

	// Signal
	@SuppressWarnings("unused")
	void searchBack()
	{
		// Back records no customer, so the phone-search startModal returns null and the edit
		// startModal returns the customer it was given.
		if (modal)
		{
			ScreenResource.stopModal();
			modal = false;
		}

		back.emit();
	}

	public final static void setupPanels()
	{
		// Does nothing until startModal has created the instance.
		if (instance != null)
			instance.setupCustomerPanels();
	}

	private void setupCustomerPanels()
	{
		// Old panels are disconnected first so they no longer call into this object after being
		// replaced.
		if (customerSearch != null)
		{
			customerSearch.selected.disconnect(this);
			customerSearch.edit.disconnect(this);
			customerSearch.back.disconnect(this);
			customerSearch.add.disconnect(this);
		}

		if (addCustomer != null)
		{
			addCustomer.back.disconnect(this);
			addCustomer.customerSaved.disconnect(this);
		}

		customerSearch = new CustomerSearch(fieldRequirements, true, true);
		addCustomer = new AddCustomer(fieldRequirements);

		customerSearch.selected.connect(this, "selectCustomer");
		customerSearch.edit.connect(this, "editCustomer");
		customerSearch.back.connect(this, "searchBack");
		customerSearch.add.connect(this, "addCustomer");

		addCustomer.back.connect(this, "searchBack");
		addCustomer.customerSaved.connect(this, "selectCustomer");
	}

	public static Customer startModal(List<Property> requirements, boolean returnHalfFormed)
	{
		return startModal(null, requirements, returnHalfFormed);
	}

	public static Customer startModal(String phone, List<Property> requirements, boolean returnHalfFormed)
	{
		if (instance == null)
			instance = new SelectCustomer(requirements);
		else
			instance.setRequirements(requirements);

		// Cleared so that a back press returns null rather than a customer from an earlier call.
		instance.selectedCustomer = null;
		AbstractScreen restoreScreen = ScreenResource.getScreen();
		instance.customerSearch.reset();
		instance.addCustomer.setReturnHalfFormed(returnHalfFormed);
		if (phone != null)
		{
			instance.customerSearch.setValue(Customer.Properties.PRIMARY_PHONE_NUMBER, phone);
			instance.customerSearch.propertyChange(Customer.Properties.PRIMARY_PHONE_NUMBER, phone);
		}
		instance.customerSearch.display();
		instance.modal = true;

		ScreenResource.startModal();

		restoreScreen.display();

		return instance.selectedCustomer;
	}

	public static Customer startModal(List<Property> requirements, Customer customer, boolean returnHalfFormed)
	{
		if (instance == null)
			instance = new SelectCustomer(requirements);
		else
			instance.setRequirements(requirements);

		instance.selectedCustomer = customer;
		AbstractScreen restoreScreen = ScreenResource.getScreen();
		instance.customerSearch.reset();
		instance.addCustomer.setReturnHalfFormed(returnHalfFormed);
		instance.editCustomer(customer);
		instance.modal = true;

		ScreenResource.startModal();

		restoreScreen.display();

		return instance.selectedCustomer;
	}
}
