package zennerex.gui.mandatory;

import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.PropertiedObject;

import java.awt.Color;
import java.awt.LayoutManager;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * This is a panel that has some required field - this simply assists in keeping track of which fields are already complete, label them as such and indicate whether
 * the dialogue they belong to is finished.
 * 
 * This is an abstract class - subclasses adapt it to buttons or to editor components.
 *
 */
public abstract class AbstractMandatoryFieldsPanel<P extends PersistentObject> extends JPanel 
{
    // Someone updated a value
    public final Signal newInput = Signals.createSignal();
    
    // Updated by emitValidityChangeSignal
    private Boolean panelValidity;
    
    /**
     * These are required fields and are validated as such
     */
    private List<PropertiedObject.Property> mandatoryFields;
    
    /**
     * Are there any required fields?
     */
    boolean fieldsRequired;
    
    /**
     * This tells us if there are any problems with the current edit on the field 
     */    
    public final Signal<Boolean,AbstractMandatoryFieldsPanel,?,?,?> panelValiditySignal = Signals.createSignal(Boolean.class, "isValid", AbstractMandatoryFieldsPanel.class, "this");
    
    /**
     * The text for the panel
     */
    private String panelTitle;
    
    /**
     * A single shared instance lets isMarkedAsInvalid recognise the invalid border by identity.
     */
    private final Border fieldsNOTOkBorder = new LineBorder(Color.RED, 3);
    
    public AbstractMandatoryFieldsPanel()
    {
    	super();
    	// null means validity has not been computed yet, and isPanelValid treats that as valid.
    	// The layout constructor leaves it null too.
    	panelValidity = null; // initially valid because mandatory fields not set
    }
    
    public AbstractMandatoryFieldsPanel(LayoutManager layout)
    {
    	super(layout);
    }
    /**
     * Paint component according to whether it is required or not
     */ 
    protected abstract void doRequiredFieldsVisualFeedback();
    
    public void setFieldsRequired(List<PropertiedObject.Property> newMandatoryFields)
    {
        mandatoryFields = newMandatoryFields;
        // newMandatoryFields must not be null. An empty list means nothing is required.
        if (mandatoryFields.size() > 0)
        	fieldsRequired = true;
        else
        	fieldsRequired = false;
        doRequiredFieldsVisualFeedback();
    }
    
    /**
     * Subclasses call contains on this list during visual feedback, so it must be set before any
     * feedback runs.
     */
    public List<PropertiedObject.Property> getFieldsRequired()
    {
        return mandatoryFields;
    }

    public boolean isFieldsRequired()
	{
		return fieldsRequired;
	}

	/**
     * Re-paints the component appropriately depending on whether or not it is currently required or has met its requirements.
     */
    protected void paintComponentAsRequired(JComponent component, boolean requirementsMet)
    {
        // Given requirements are met if this component is marked as requiring fixing, remove the border because it is now complete
        if (requirementsMet && component.getClientProperty("ordermate.showinginvalidborder") != null)
        {
	        // This restores the border that was saved when the invalid marker was applied.
	        component.setBorder((Border) component.getClientProperty("ordermate.validborder"));
	        component.putClientProperty("ordermate.showinginvalidborder", null);

        }
        else if (!requirementsMet && component.getClientProperty("ordermate.showinginvalidborder") == null)
        {
	        // The original border is saved only when no marker is present. Repeated invalid
	        // painting therefore never replaces the saved border with the red one.
	        component.putClientProperty("ordermate.validborder", component.getBorder());
	        component.putClientProperty("ordermate.showinginvalidborder", Boolean.TRUE);
	        component.setBorder(fieldsNOTOkBorder);
        }
        // This emits on every call, even when nothing changed, so a feedback pass over n
        // components emits n times.
        emitValidityChangeSignal();
    }
    
    protected boolean isMarkedAsInvalid(JComponent comp)
    {
    	// This is an identity check, so a different red border does not count as invalid.
    	return comp.getBorder() == fieldsNOTOkBorder;
    }
    
    public abstract boolean hasPanelMetRequirements();
    
    protected void emitValidityChangeSignal()
    {
    	Boolean newValidity = this.hasPanelMetRequirements();
    	panelValidity = newValidity;
    	// The panel is passed as the second argument so listeners can tell panels apart.
    	panelValiditySignal.emit(panelValidity,this);
    }
    
    public void setPanelTitle(String title)
    {
    	panelTitle = title;
    }
    
    public String getPanelTitle()
    {
    	return panelTitle;
    }

    public String getPanelTitleFormatted(String HTMLColor)
    {
		String formattedPanelTitle = "";

		// A null or blank colour gives plain HTML. For example, "red" gives <HTML><FONT COLOR
		// =red>Title</FONT></HTML>, with the colour unquoted.
		if ((HTMLColor == null) || (HTMLColor.trim().equals("")))
			formattedPanelTitle = "<HTML>"+getPanelTitle()+"</HTML>";
		else
			formattedPanelTitle = "<HTML><FONT COLOR ="+HTMLColor+">"+getPanelTitle()+"</FONT></HTML>";
		
		return formattedPanelTitle;

    }
    public boolean isPanelValid()
    {
    	return panelValidity == null ?true:panelValidity;
    }
    
	/**
	 * Clears and copies the content of eObject into the edit fields.
	 * @param eObject
	 */
	public abstract void loadObject(P eObject);
	
	/**
	 * Put what is in the widgets onto currentObject
	 * @param currentObject - optional object to have current data saved to
	 * @return - object with data saved
	 */
	public abstract P saveObject(P currentObject);

	public abstract void reset();

	public abstract void selectFirstInvalid();
    
}
