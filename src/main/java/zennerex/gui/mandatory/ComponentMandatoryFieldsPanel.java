package zennerex.gui.mandatory;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.PropertiedObject;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

import ordermate.database.RequiredFields;

import zennerex.gui.ZenneRexObjectEditor;

/**
 * Whereas the AbstractMandatoryFieldsPanel subclasses can logic each individual common component button
 * in similar ways, this is a more more generic class that is philosophically very similar but differs
 * in that each specific button is uniquely managed (as opposed to a generic class managing generic
 * fields).
 *
 */
public abstract class ComponentMandatoryFieldsPanel<P extends PersistentObject> extends AbstractMandatoryFieldsPanel<P>
{
	private ZenneRexObjectEditor<P> editor;
	
	/**
	 * All JComponents used for the properties
	 */
    private Map<PropertiedObject.Property,JComponent> propertyMap = new HashMap<PropertiedObject.Property, JComponent>();

    
    
    /**
     * The object that must return a Boolean when we ask whether if a property meets its requirement
     * (could be the sandbox object if that implements it)
     */
    private RequiredFields requiredFieldsObject;
    
    /**
     * The object being edited
     */
    private P sandboxObject;
    
    
	public ComponentMandatoryFieldsPanel(LayoutManager manager)
    {
		super(manager);
		// The editor must exist before setupComponents so subclasses can bind their components to
		// it.
		editor = new ZenneRexObjectEditor<P>();
		editor.gotChange.connect(this, "gotPropertyChanged");
		
		// As an ancestor listener, the editor hears when this panel is added to or removed from a
		// visible hierarchy.
		this.addAncestorListener(editor);
		
		// This runs during superclass construction, so subclass field initialisers have not run
		// yet and setupComponents must not rely on them.
		setupComponents(editor);

    }
    
    
    /**
     * A property component set up here should be registered here.
     * @param prop
     * @param comp
     */
    protected void registerPropertyComponent(PropertiedObject.Property prop, JComponent comp)
    {
    	propertyMap.put(prop, comp);
    }
    
    protected JComponent getComponentForProperty( PropertiedObject.Property prop )
    {
    	return propertyMap.get(prop);
    }
    
    
    protected Set<PropertiedObject.Property> getProperties()
    {
    	return propertyMap.keySet();
    }
    
    public void gotPropertyChanged()
    {    	
    	// Each editor change repaints the requirement borders first, then announces new input.
    	doRequiredFieldsVisualFeedback();
    	newInput.emit();
    }
    

	protected abstract void setupComponents(ZenneRexObjectEditor<P> editor);
        
	// Look at every property and mark the required ones
    // according to whether they meet their requirement.
    @Override
    protected void doRequiredFieldsVisualFeedback()
	{
		for (PropertiedObject.Property property : getProperties())
		{
			JComponent component  = getComponentForProperty(property);
			
			// The required-fields list must be set before the first change arrives.
			if (getFieldsRequired().contains(property))
			{
                paintComponentAsRequired(component, isRequirementMet(property));
			}
			else
			{
				paintComponentAsRequired(component, true);
			}
		}

	}
    
    /**
     * @param prop
     * @return true if there is no required fields object or it says the property meets its requirement
     */
    protected boolean isRequirementMet(PropertiedObject.Property prop)
    {
    	if (requiredFieldsObject != null)
    		return requiredFieldsObject.getMeetsRequirement(prop);
    	else 
    		return true;
    }
    
    @Override
    public void loadObject(P theObject)
    {
        if (theObject != null)
        {
            sandboxObject = theObject;
        	// A null object clears both, and the panel then reports itself valid.
        	requiredFieldsObject = this.getRequiredFieldsObject(sandboxObject);
        }
        else
        {
        	sandboxObject = null;
        	requiredFieldsObject = null;
        }
        
        editor.setObject(sandboxObject,true);
    }    
 
    
    /**
     * Create a copy edit object for the sandbox
     * @param eObject
     * @return
     */
    protected abstract P copyObject(P eObject);
    
        
    /**
     * The object that tracks the required fields 
     * @param theObject
     * @return
     */
    protected abstract RequiredFields getRequiredFieldsObject(P theObject);
    
    /**
     * Without a requiredfields object the panel is valid, otherwise every
     * required property must meet its requirement
     */
    @Override
	public boolean hasPanelMetRequirements()
    {
    	if (requiredFieldsObject == null)
    		return true;
    	
    	boolean valid = true;
    	
        for (PropertiedObject.Property property : getProperties())
        {        	
        	if (this.getFieldsRequired().contains(property))
        	{
        		// Only properties with a registered component are checked. The loop stops at the
        		// first failure.
        		valid &= requiredFieldsObject.getMeetsRequirement(property);
			}
			
        	if (!valid)
        		break;
        }
        
        return valid;
    }

    
    
    @Override
	public P saveObject(P theObject)
    {
    	// Always returns the object last passed to loadObject, not the argument.
    	editor.setObject(sandboxObject,false);
    	editor.updateObject();
        return sandboxObject;
   }
    
    @Override
	public void reset()
    {
    	editor.setObject(null,true);
    }

	@Override
	public void selectFirstInvalid()
	{
		if (this.isPanelValid())
		{
			Collection<JComponent> comps = propertyMap.values();
			
			// Walk the components in panel order
			for (Component comp : this.getComponents())
			{
				// Only direct children registered for a property count. Components nested in
				// sub-panels are skipped.
				if (comps.contains(comp))
				{
					comp.requestFocusInWindow();
					break;
				}
				
			}
		}
		else // Select first with required field for error case
		{


	        for(Component comp : this.getComponents())
	        {
	        	// Every direct child must be a JComponent, otherwise the cast throws
	        	// ClassCastException.
	        	if (isMarkedAsInvalid((JComponent)comp))
	        	{
	        		comp.requestFocusInWindow();
	        		break;
	        	}
	        	
	        }
		}
	}
}
