/*
 * Base for touch-friendly customer info panels. It checks requirements by writing the panel's
 * fields into a fresh Customer, and fills the suggestion panel from a customer field search for
 * the targeted field.
 */
package zennerex.gui.screens.customer.add;

import au.com.ordermate.persistence.PropertiedObject;

import ordermate.database.RequiredFields;
import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerSearch;

import zennerex.gui.mandatory.AbstractInfoPanelTSFriendly;

/**
 * A touch friendly add customer panel
 *
 */
public abstract class CustomerInfoPanelTSFriendly
	extends AbstractInfoPanelTSFriendly<Customer>
{
	public CustomerInfoPanelTSFriendly(String panelTitle)
	{
		super(panelTitle);
	}

	public boolean hasPanelMetRequirements(){
		Customer customer = new Customer();
		saveObject(customer);
		boolean valid = true;
		// Only this panel's properties that are also required count; with none required the result
		// is true.
		for(PropertiedObject.Property property : getProperties()){
			if(getFieldsRequired().contains(property)){
				valid = valid & customer.getMeetsRequirement(property);
			}
			// Break out from loop if customer is not valid to return false ASAP
			if(!valid){
				break;
			}
		}
		return valid;
	}

	@Override
	protected void doAutoSuggest(String newValue){
		// Null or empty text clears suggestions, hiding the panel.
		if(newValue == null || newValue.equals("")){
			autoCompletePanel.setItems(null);
		}else{
			PropertiedObject.Property prop = getPropertyForButton(getTarget());
			// A target with no property also clears suggestions.
			if(prop != null){
				autoCompletePanel.setItems(CustomerSearch.newFieldSearch(prop, newValue));
			}else{
				autoCompletePanel.setItems(null);
			}

		}
	}

	@Override
	protected RequiredFields getRequiredObject() {
		// Builds the requirement object from a fresh Customer filled by this panel.
		return saveObject(new Customer());
	}
}
