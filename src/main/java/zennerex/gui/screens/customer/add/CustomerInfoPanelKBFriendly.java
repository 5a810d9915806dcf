package zennerex.gui.screens.customer.add;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Dimension;

import javax.swing.border.TitledBorder;

import ordermate.database.RequiredFields;
import ordermate.database.sales.Customer;

import zennerex.gui.mandatory.ComponentMandatoryFieldsPanel;

/**
 * Abstract base for the keyboard friendly add customer info panels.
 */
public abstract class CustomerInfoPanelKBFriendly
	extends ComponentMandatoryFieldsPanel<Customer>
{
	/**
	 * The title is used both as the panel title for validity colouring and as the visible border.
	 */
	public CustomerInfoPanelKBFriendly(String title)
	{
		super(new GraphPaperLayout(new Dimension(40,2), 0, 5));
		setPanelTitle(title);
		
		setBorder(new TitledBorder(title));
	}

	protected Customer copyObject(Customer toCopy){
		// A shallow copy, so any fields holding objects stay shared with the original.
		Customer newCustomer = new Customer();
		newCustomer.shallowCopy(toCopy);
		return newCustomer;
	}
	@Override
	protected RequiredFields getRequiredFieldsObject(Customer theCustomer) {
		// For Customer the 'RequiredFieldsObject' is the object itself.
		return theCustomer;
	}

}
