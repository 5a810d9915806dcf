/*
 * Connects toggle-button fields to one shared on-screen keyboard and an auto-complete list.
 * Clicking a button makes it the edit target and loads its text into the keyboard; each keyboard
 * update is written back to that target, then emits newInput, refreshes suggestions and repaints
 * the required-field borders. Picking a suggestion replaces the target's text and reloads it into
 * the keyboard. Subclasses supply doAutoSuggest and create their field buttons through
 * constructButton.
 */
package zennerex.gui.mandatory;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.gui.JHTMLToggleButton;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.PropertiedObject;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

import ordermate.gui.keyboard.Keyboard;

import zennerex.gui.screens.customer.add.AutoCompletePanel;

/**
 * Manages multiple fields whose input is entered by toggle buttons
 * and an on-screen keyboard, with auto complete suggestions.
 * HTML toggle buttons are edited through their clean text.
 *
 */
public abstract class AbstractInfoPanelTSFriendly<P extends PersistentObject> extends ButtonMandatoryFieldsPanel<P> implements ActionListener
{																					
	
    
    /**
     * Target is probably but may not be a property
     */
    private AbstractButton target;

	protected AutoCompletePanel autoCompletePanel;
    
    protected Keyboard theKeyboard = new Keyboard();
    
	public AbstractInfoPanelTSFriendly(String PanelTitle)
	{
		// The layout is a 20 by 50 grid: suggestions take columns 15 to 19 of rows 0 to 19, and
		// the keyboard spans the full width from row 21 to row 49.
		super(new GraphPaperLayout(new Dimension(20, 50)));
		theKeyboard.updated.connect(this,"keyboardUpdated");
		autoCompletePanel = new AutoCompletePanel(1,3);
		autoCompletePanel.buttonText.connect(this,"gotAutoComplete");
		add(autoCompletePanel,new Rectangle(15,0,5,20));
		add(theKeyboard,new Rectangle(0,21,20,29));
		setPanelTitle(PanelTitle);
	}
	// Creates a JToggleButton and sets up keyboard stuff etc.
      protected JToggleButton constructButton(String buttonText, PropertiedObject.Property prop) 
      {
        JToggleButton button = new JToggleButton(buttonText);
        button.setText(buttonText);
        // All buttons are part of one button group
        buttons.add(button);
        // The button is stored against its property here and again by registerButton, so
        // loadObject, saveObject and the border feedback all reach it.
        addButtonProperty(prop, button);
        button.addActionListener(this);
        // The name is the property name; setSelectedButton hides the suggestions for a button
        // whose name is null.
        button.setName(prop.getName());
        
        registerButton(prop, button);
        
        return button;
      }
	
    /**
     * Click on button selects the edit target to that field
     */
	@Override
    public void actionPerformed(ActionEvent e)
    {
    	if (e.getSource() instanceof AbstractButton)
    		this.setSelectedButton((AbstractButton)e.getSource());
    }
	
	@Override
	protected void setSelectedButton(AbstractButton button)
	{
		if (button != null)
		{
				if (button instanceof JHTMLToggleButton)
					theKeyboard.setValue(((JHTMLToggleButton)button).getCleanText());
				else
					theKeyboard.setValue(button.getText());
		}
		else
		{
			theKeyboard.setValue("");
		}
		// An empty field turns on caps and shift, so the first letter typed is a capital.
		if ((theKeyboard.getValue().equalsIgnoreCase("")) || (theKeyboard.getValue() == null)) {
			theKeyboard.setCaps(true);
			theKeyboard.setShift(true);
		}
		target = button;		
		if (button != null)
		{
			// Buttons with a name are looked up in the suggestions using their full text, which
			// for HTML buttons still includes markup.
			if ((button.getName() == null)) {
				autoCompletePanel.setVisible(false);
			} else {
				doAutoSuggest(button.getText());
			}
		}
	}
	
	public AbstractButton getTarget()
	{
		return target;
	}

	protected abstract void doAutoSuggest(String text);
	
	protected void newInput()
    {
        newInput.emit();
    }
	
	public void keyboardUpdated(String newValue)
	{
		AbstractButton target = getTarget();
		if (target != null)
		{
			if (target instanceof JHTMLToggleButton)
				((JHTMLToggleButton)target).setCleanText(newValue);
			else
				target.setText(newValue);
			newInput();
			doAutoSuggest(newValue);
			doRequiredFieldsVisualFeedback();
		}
   	}

	@Override
	public void reset()
	{
		theKeyboard.clear();
		Enumeration it = buttons.getElements();
		// Selection is cleared before blanking, so no button stays selected as the edit target.
		buttons.clearSelection();
		AbstractButton current = null;
		while (it.hasMoreElements())
		{
			current = (AbstractButton)it.nextElement();
			current.setText("");
		}
		autoCompletePanel.setVisible(false);
		doRequiredFieldsVisualFeedback();
	}
	
	public void gotAutoComplete(String buttonText)
	{
			if (getTarget() != null)
			{
				// This uses setText even on HTML buttons, so the suggestion replaces any markup as
				// well.
				getTarget().setText(buttonText);
				setSelectedButton(getTarget()); // Puts the new text into the keyboard
				newInput();
	   			doRequiredFieldsVisualFeedback();
			}

	}
}
