/*
 * Builds the touch-screen Basic tab for a customer: toggle buttons for title, first name and last
 * name, plus a category combo, each with a caption label. The name and title buttons go into the
 * base panel's buttons list and are bound to Customer properties through addButtonProperty, while
 * this class handles the category itself. Pressing title opens a one-press popup of
 * CustomerSearch.TITLES instead of taking typed text. loadObject and saveObject wrap the base
 * versions and move the category between the combo and the customer.
 */
package zennerex.gui.screens.customer.add.basicinfo;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerCategory;
import ordermate.database.sales.CustomerSearch;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.customer.add.CustomerInfoPanelTSFriendly;
import zennerex.guikit.dialogs.OnePressPopupWindow;

public class BasicInfoPanel extends CustomerInfoPanelTSFriendly {
	  private JToggleButton title = new JToggleButton("");
		private JToggleButton firstName;
  	private JToggleButton lastName;
  	private JLabel titleLabel;
  	private JLabel firstNameLabel;
  	private JLabel lastNameLabel;
  	private JLabel categoryLabel;
  	
  	private JComboBox categoryCombo;
  	
  	/**
  	 * Choices shown by the title popup; filled from CustomerSearch.TITLES in the constructor.
  	 */
  	private String [] titles;
    
    public BasicInfoPanel() {
    	super(Internationalization.getLiteralFor("BASIC"));
    	
    	// Title
    	title.setName("titleButton");
      buttons.add(title);
      addButtonProperty(Customer.Properties.TITLE, title);
      titleLabel = new JLabel(Internationalization.getLiteralFor("TITLE"));
      
    	// First name
      firstName = new JToggleButton("");
      firstName.setText("");
      firstName.setName("firstName");
      buttons.add(firstName);      
      addButtonProperty(Customer.Properties.FIRST_NAME, firstName);
      firstNameLabel = new JLabel(Internationalization.getLiteralFor("FIRST_NAME"));
      
      // Last name
      lastName = new JToggleButton("");
      lastName.setName("lastName");
      buttons.add(lastName);
      addButtonProperty(Customer.Properties.LAST_NAME, lastName);
      lastNameLabel = new JLabel(Internationalization.getLiteralFor("LAST_NAME"));
      
      // Category
      categoryCombo = new JComboBox();
      categoryCombo.setName("categoryCombo");
      categoryLabel = new JLabel(Internationalization.getLiteralFor("CATEGORY"));
      
      // Setup the category panel to be invisible if there is only one category
      List categories = CustomerCategory.getAllCategories();
      Iterator it = categories.iterator();
      while (it.hasNext()) {                
        categoryCombo.addItem(it.next());
      }
      // Index 0 is selected only when at least one item exists, because setSelectedIndex throws
      // IllegalArgumentException for an out-of-range index on an empty combo.
      if (categoryCombo.getItemCount() > 0) {
        categoryCombo.setSelectedIndex(0);
      }
      // With zero or one category there is nothing to choose, so the label and combo are hidden; a
      // single category stays selected and is still saved.
      if (categories.size() < 2) {
      	categoryLabel.setVisible(false);
      	categoryCombo.setVisible(false);
      }
      
      // Listeners are attached only after the combo is filled, so the action events raised by
      // addItem and setSelectedIndex above never reach this panel.
      title.addActionListener(this);
      firstName.addActionListener(this);
      lastName.addActionListener(this);
      categoryCombo.addActionListener(this);
      titles = CustomerSearch.TITLES;
      
      // Lay out the items
      add( titleLabel, new Rectangle(0, 0, 4, 2));
      // Each Rectangle is x, y, width, height: captions take rows 0-1 above their 4-row buttons,
      // five columns apart, and the category pair sits below, starting at row 7.
      add( title, new Rectangle(0, 2, 4, 4));
      add( firstNameLabel, new Rectangle(5, 0, 4, 2));
      add( firstName, new Rectangle(5, 2, 4, 4) );
      add( lastNameLabel, new Rectangle(10, 0, 4, 2));
      add( lastName, new Rectangle(10, 2, 4, 4) );
      add( categoryLabel, new Rectangle(0, 7, 4, 2));
      add( categoryCombo, new Rectangle(0, 9, 4, 4)  );
    }

    public String getFirstName() {
      return firstName.getText();
    }
    
    public String getLastName() {
      return lastName.getText();
    }
    
    public String getTitle() {
      return title.getText();
    }
        
    /**
     * Returns null when the combo has no items, since nothing can then be selected.
     */
    public CustomerCategory getCustomerCategory() {
    	return (CustomerCategory)categoryCombo.getSelectedItem();
    }

    /**
     * A null category falls back to the first item; a category not among the items leaves the
     * selection unchanged, as a non-editable JComboBox ignores unknown items.
     */
    public void setSelectedCategory(CustomerCategory category) {
    	if (category != null) {
    		categoryCombo.setSelectedItem(category);
    	}
    	else if (categoryCombo.getItemCount() > 0) {
    		categoryCombo.setSelectedIndex(0);
    	}
    }
    
    public void setSelectedButton(AbstractButton button) {
      super.setSelectedButton(button);
      // Only the title button opens a popup. A chosen title becomes the button text and is passed
      // to keyboardUpdated, which calls newInput() while title is selected; a null result leaves
      // the title as it was.
      if (button == title) {
          OnePressPopupWindow titlePopup = new OnePressPopupWindow(
                  Internationalization.getLiteralFor("SELECT_TITLE"),
                  AbstractScrollPaneModel.constructButtons(titles),
                  1,
          		5);
        JButton selectedButton = titlePopup.start();
        if (selectedButton != null) {
          this.title.setText(selectedButton.getText());
          keyboardUpdated(selectedButton.getText());
        }
      }
    }
    
    public void selectFirstInvalid() {
      // Title is hidden only for the duration of the base call and shown again right after, so the
      // base selection runs while title is not visible.
      title.setVisible(false);
      super.selectFirstInvalid();
      title.setVisible(true);
    }
    
    public void keyboardUpdated(String value) {
        // Typed text goes to the base handling only when title is not the selected toggle; title
        // gets its value from the popup, so input there only signals newInput().
        if (!title.isSelected()) {
      	  super.keyboardUpdated(value);
        } else {
      	  newInput();
        }
    }

    /**
     * After the base reset, first name becomes the active button and the first category, if any,
     * is selected again.
     */
    public void reset() {
    	super.reset();
      setSelectedButton(firstName);
      firstName.setSelected(true);
      if (categoryCombo.getItemCount() > 0) {
        categoryCombo.setSelectedIndex(0);
      }
    }
    
    public void loadObject(Customer customer) {
    	super.loadObject(customer);
    	if (customer != null)
    		setSelectedCategory(customer.getCategory());
    }
    
    /**
     * If nothing is selected but categories exist, the first one is chosen, so the customer gets a
     * category whenever one exists; with no items the category is set to null. A null customer
     * skips this and goes straight to the base save.
     */
    public Customer saveObject(Customer customer) {
    	if (customer != null) {
    		if (categoryCombo.getSelectedIndex() < 0 && categoryCombo.getItemCount() > 0) {
    			categoryCombo.setSelectedIndex(0);
    		}
    		
    		customer.setCategory(getCustomerCategory());
    	}
    	return super.saveObject(customer);
    }
}
