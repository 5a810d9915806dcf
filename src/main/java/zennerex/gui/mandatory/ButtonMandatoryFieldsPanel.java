package zennerex.gui.mandatory;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.PropertiedObject;

import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

import ordermate.database.RequiredFields;

/**
 * Manages multiple AbstractButtons that contain some 
 * basic text inside.  
 * The panel manages required fields so that each button and the
 * panel are marked as complete once their requirements are met.
 * 
 * Uses concept of properties so that they can easily be saved into 
 * and loaded from objects.
 * 
 *
 */
public abstract class ButtonMandatoryFieldsPanel<P extends PersistentObject> extends AbstractMandatoryFieldsPanel<P>
{
    protected ButtonGroup buttons;
    
    /**
     * The linked map keeps registration order, which decides which button counts as first.
     * Re-registering a property replaces its button but keeps its original position.
     */
    private Map<PropertiedObject.Property, AbstractButton> propertyButtonMap = new LinkedHashMap<PropertiedObject.Property, AbstractButton>();
    
    public ButtonMandatoryFieldsPanel()
    {
    	this(new FlowLayout());
		
    }
    
    public ButtonMandatoryFieldsPanel(LayoutManager manager)
    {
        super(manager);
        buttons = new ButtonGroup();
    }
    
     // Store property against button
     protected final void registerButton(PropertiedObject.Property property,AbstractButton button)
     {
        propertyButtonMap.put(property, button);
     }
    
    
    protected boolean isRequirementMet(AbstractButton component)
	{
		// Any non-empty text counts as met, including whitespace only.
		return (component.getText() != null) && (!component.getText().equalsIgnoreCase(""));
	}

    @Override
	public void loadObject(P object)
	{
        if (object != null)
	    {
	        for (PropertiedObject.Property property : propertyButtonMap.keySet())
	        {
	            Object data = object.getPropertyValue(property);
							
	            // This branch is taken for any type that String is assignable to, such as Object,
	            // not only for String.
	            if (property.getType().isAssignableFrom(String.class))
				{
					if (data != null)
		                propertyButtonMap.get(property).setText(String.valueOf(data));
					else
						propertyButtonMap.get(property).setText(null);
				}
	            else if (property.getType().isAssignableFrom(boolean.class))
	            {
	                // data must be a non-null Boolean here, because a null value fails when
	                // unboxed.
	                propertyButtonMap.get(property).setSelected((Boolean) data);
	            }
	        }
	        // Feedback runs once after all fields are loaded, and only then is new input
	        // announced.
	        doRequiredFieldsVisualFeedback();
	        newInput.emit();
	    }
	}

    @Override
	public P saveObject(P object)
	{
        if (object != null)
	    {
	        for (PropertiedObject.Property property : propertyButtonMap.keySet())
	        {
	            Object data = null;

	            if (property.getType().isAssignableFrom(String.class))
	            {
	                data = propertyButtonMap.get(property).getText();
	            }
	            
	            else if (property.getType().isAssignableFrom(boolean.class))
	            {
	                data = propertyButtonMap.get(property).isSelected();
	            }
	            else
	            {
	            	// Saving rejects property types other than these two, while loading skips
	            	// them.
	            	throw new IllegalArgumentException("Cannot determine button return type for Mandatory field:"+property);
	            }
	            
	            // A null button text is not written, so the object keeps its existing value for
	            // that property.
	            if (data != null)
	            {
	                PropertiedObject.PropsHelper.setPropertyValue(object, property, data);
	            }
	        }
	    }
        return object;
	}	
	
	/**
	 * Maps the button to this property
	 * @param property
	 */
	public void addButtonProperty(PropertiedObject.Property property, AbstractButton button)
	{
		 propertyButtonMap.put(property, button);
	}
	
	/**
	 * For the given property, returns an AbstractButton for that property or null
	 * @param property
	 * @return
	 */
	public AbstractButton getButtonForProperty(PropertiedObject.Property property)
	{
		return this.propertyButtonMap.get(property);
	}
	
	/**
	 * Determine which property best matches a given AbstractButton. 
	 * In this case there is no specific relationship between the button contents and property
	 * so we must just perform a look-up check
	 * @param button
	 * @return - the first property mapped to the given button, or null if none is 
	 */
	public PropertiedObject.Property getPropertyForButton(AbstractButton button)
	{
		PropertiedObject.Property p = null;
		
		for (PropertiedObject.Property prop : propertyButtonMap.keySet())
		{
			// The comparison is by identity. If a button is mapped twice, the earlier-registered
			// property is returned.
			if (propertyButtonMap.get(prop) == button)
				return prop;
		}
		return p;
	}
	
	/**
	 * Get the list of properties
	 * @return
	 */
	public Set<PropertiedObject.Property> getProperties()
	{
		// This is the map's live key set, not a copy.
		return propertyButtonMap.keySet();
	}
	// Look at every property and mark the required ones
    // according to whether they meet their requirement.
    @Override
    protected void doRequiredFieldsVisualFeedback()
	{
		for (PropertiedObject.Property property : getProperties())
		{
			AbstractButton button  = getButtonForProperty(property);

			// setFieldsRequired must have been called first, otherwise this list is null.
			if (getFieldsRequired().contains(property))
			{
                // Whether the requirement is met comes from getRequiredObject, not from the
                // button's text.
                paintComponentAsRequired(button, getRequiredObject().getMeetsRequirement(property));
			}
			else
			{
				paintComponentAsRequired(button, true);
			}
		}

	}
	
	// Which is the object that holds the required fields?
	protected abstract RequiredFields getRequiredObject();

	@Override
	public void selectFirstInvalid()
	{
		AbstractButton toSelect = null;
		// valid panel - jump to first visible button
		if (this.isPanelValid())
		{
			for (AbstractButton button : propertyButtonMap.values())
			{
				// Buttons that are hidden or not added to a container are skipped.
				if (button.isVisible() && (button.getParent() != null))
				{
					button.requestFocusInWindow();
					toSelect = button;
					break;
				}
			}
		}
		// Select first with required field for error case
		else
		{
			for (AbstractButton button : propertyButtonMap.values())
			{
				if (button.isVisible() && (button.getParent() != null) && (isMarkedAsInvalid(button)))
				{
					toSelect = button;
					break;
				}
			}
		}
		if (toSelect != null)
		{
			// setSelectedButton then loads the button's text into the edit target.
			toSelect.setSelected(true);
			setSelectedButton(toSelect);
		}
	}
	
	protected abstract void setSelectedButton(AbstractButton but);
}
