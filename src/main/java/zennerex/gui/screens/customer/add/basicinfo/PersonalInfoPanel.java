/*
 * Builds the touch-screen Personal tab: toggle buttons for date of birth, anniversary, occupation,
 * company, gender and interests. Dates, gender and interests are chosen in popups (a calendar, a
 * one-press list and a multi-select list), while only occupation and company take typed text. Only
 * occupation is bound through addButtonProperty. The dates and interests are held in fields, with
 * the buttons showing their formatted text. After the base save, saveObject writes company,
 * occupation, dates, interests and gender onto the customer, and loadObject fills them back in
 * through setCustomer.
 */
package zennerex.gui.screens.customer.add.basicinfo;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.DateTimeUtils;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import ordermate.database.config.customer.CustomerInterest;
import ordermate.database.sales.Customer;
import ordermate.database.sales.Gender;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.customer.add.CustomerInfoPanelTSFriendly;
import zennerex.guikit.dialogs.CalendarDialog;
import zennerex.guikit.dialogs.MultiSelectPopupWindow;
import zennerex.guikit.dialogs.OnePressPopupWindow;

public class PersonalInfoPanel extends CustomerInfoPanelTSFriendly {
    private JToggleButton genderButton;
    private JToggleButton occupation;
    private JToggleButton company;
    private JToggleButton dobButton;
    private JToggleButton anniversaryButton;
    private JToggleButton interestsButton;
    
    private JLabel dobLabel;
    private JLabel occupationLabel;
    private JLabel companyLabel;
    private JLabel anniversaryLabel;
    private JLabel interestsLabel;

    /**
     * Date of birth, anniversary and interests chosen so far; the buttons only display them, and
     * saveObject reads these fields rather than the button text.
     */
    private Date dateOfBirth;
    private Date anniversary;
    private List<Displayable> interests;
    
    /**
     * Built once in the constructor from CustomerInterest.getAllInterests() and reused on every
     * press of the interests button.
     */
    private MultiSelectPopupWindow interestsPopup;
    
    public PersonalInfoPanel() {
    	super(Internationalization.getLiteralFor("PERSONAL"));

    	genderButton = new JToggleButton("");
    	genderButton.setName("genderButton");
    	buttons.add(genderButton);

    	interestsButton = new JToggleButton("");
    	interestsButton.setName("interestsButton");
    	buttons.add(interestsButton);
    	
    	dobButton = new JToggleButton("");
    	dobButton.setName("dobButton");
    	buttons.add(dobButton);
    	dobLabel = new JLabel(Internationalization.getLiteralFor("DOB_WITH_FORMAT"));
    	
    	anniversaryButton = new JToggleButton("");
    	anniversaryButton.setName("anniversaryButton");
    	buttons.add(anniversaryButton);
    	anniversaryLabel = new JLabel("Anniversary");
    	
    	
    	interestsLabel = new JLabel("Interests");
    	interests = new ArrayList<Displayable>();
    	
       occupation = new JToggleButton("");
       occupation.setName("occupationField");
       addButtonProperty(Customer.Properties.OCCUPATION, occupation);
       buttons.add(occupation);
       occupationLabel = new JLabel(Internationalization.getLiteralFor("OCCUPATION"));
       
       company = new JToggleButton("");
       company.setName("companyField");
       buttons.add(company);
       companyLabel = new JLabel(Internationalization.getLiteralFor("COMPANY"));
       
       genderButton.addActionListener(this);
       dobButton.addActionListener(this);
       anniversaryButton.addActionListener(this);
       interestsButton.addActionListener(this);
       occupation.addActionListener(this);
       company.addActionListener(this);
       
       add( dobLabel, new Rectangle(0, 0, 4, 2));
       add( dobButton, new Rectangle(0, 2, 4, 4));
       add( anniversaryLabel, new Rectangle(5, 0, 4, 2));
       add( anniversaryButton, new Rectangle(5, 2, 4, 4));
       add( occupationLabel, new Rectangle(10, 0, 4, 2));
       add( occupation, new Rectangle(10, 2, 4, 4));
       
       add( companyLabel, new Rectangle(0, 8, 4, 2));
       add( company, new Rectangle(0, 10, 6, 4));
       add( new JLabel("Gender"), new Rectangle(7, 8, 4, 2) );
       add( genderButton, new Rectangle(7, 10, 4, 4));
       
       add( interestsLabel, new Rectangle(12, 8, 6, 2));
       add( interestsButton, new Rectangle(12, 10, 6, 4));
       
       interestsPopup = new MultiSelectPopupWindow("Select Customer Interests", 
    		   CustomerInterest.getAllInterests(),
    		   2, 4, false, false);
       
       // Emits the base panel's newInput signal once every component has been created and laid
       // out.
       newInput.emit();
    }
    
    
    public void setSelectedButton(AbstractButton button) {
    	super.setSelectedButton(button);
    	
    	// The gender popup offers the two enum names plus Unknown. Unknown sets the button text to
    	// null, which getGender maps back to a null Gender, while Male or Female is stored as the
    	// enum name.
    	if (button == genderButton) {
    		// Gender button pressed
  		  OnePressPopupWindow genderPopup = new OnePressPopupWindow(
                  Internationalization.getLiteralFor("GENDER"),
                  AbstractScrollPaneModel.constructButtons(new String[]{Gender.Male.name(), Gender.Female.name(), "Unknown"}),
                  1, 3, true);
      JButton selected = genderPopup.start();
      if (selected != null) {
        String text = selected.getText();
        if( "Unknown".equals( text ) )
        {
          genderButton.setText( null );
        }
        else
        {
          genderButton.setText(selected.getText());
        }
      }
    	}
    	else if (button == dobButton) {
    		// Date of birth button pressed
    		Date newDate = gotDateButtonPressed(dateOfBirth);
    		// A null date from the dialog leaves the stored date and button text as they were;
    		// otherwise the date is kept and shown in the DateTimeUtils medium format.
    		if (newDate != null) {
    			dateOfBirth = newDate;
    			dobButton.setText(DateTimeUtils.getMediumDateFormat().format(dateOfBirth));
    		}
    	}
    	else if (button == anniversaryButton) {
    		// Anniversary pressed
    		Date newDate = gotDateButtonPressed(anniversary);
    		if (newDate != null) {
    			anniversary = newDate;
    			anniversaryButton.setText(DateTimeUtils.getMediumDateFormat().format(anniversary));
    		}
    	}
    	else if (button == interestsButton) {
    		// interests
    		List newInterests = interestsPopup.start(interests);
    		// The popup starts from the current list; a null result keeps that list, while any
    		// returned list replaces it and the button shows its labels joined by commas.
    		if (newInterests != null) {
    			interests = newInterests;
    			interestsButton.setText(getInterestsString());
    		}
    	}
    	
      
      // Runs after every press, whichever button was pressed, so required-field highlighting
      // reflects the latest values.
      doRequiredFieldsVisualFeedback();
    }
    
    /**
     * Joins the labels with ", " and then deletes the last two characters, so interests Wine and
     * Golf give "Wine, Golf" and an empty list gives an empty string. Every entry must be a
     * CustomerInterest, or the cast throws.
     */
    private String getInterestsString() {
    	StringBuilder sb = new StringBuilder();
    	for (Displayable interest : interests) {
    		CustomerInterest custInterest = (CustomerInterest)interest;
    		sb.append(custInterest.getLabel()).append(", ");
    	}
    	if (sb.length() > 0) {
    		sb.delete(sb.length() - 2, sb.length());
    	}
    	return sb.toString();
    }
    
    private Date gotDateButtonPressed(Date selectedDate) {
    	// The calendar opens on the given date, or on today when none is set; setup still receives
    	// the original value, which may be null.
    	CalendarDialog dialog = new CalendarDialog(selectedDate == null ? new Date() : selectedDate);
    	dialog.setup(selectedDate, null);
		return  dialog.start();
    }
    
    // Set content on screen based on customer
    public void setCustomer(Customer cust) {
    	
    	if (cust != null) {
			// Set date of birth
			dateOfBirth = cust.getDOB();
			// A missing date sets the button text to null, clearing any earlier value.
			dobButton.setText(dateOfBirth != null ? DateTimeUtils.getMediumDateFormat().format(dateOfBirth) : null);
				
			// Set anniversary
			anniversary = cust.getAnniversary();
			anniversaryButton.setText(anniversary != null ? DateTimeUtils.getMediumDateFormat().format(anniversary) : null);
			
			// Set interests
			interests = new ArrayList<Displayable>();
			interestsButton.setText("");
			if (cust.getInterests() != null && !cust.getInterests().isEmpty()) {
				String interestsStr = cust.getInterests().toString();
				interestsButton.setText(interestsStr.substring(1, interestsStr.length() - 1));
				for (CustomerInterest interest : cust.getInterests()) {
					((List) interests).add(interest);
				}
			}

			company.setText(cust.getCompany());
			occupation.setText(cust.getOccupation());
			
			doRequiredFieldsVisualFeedback();
			newInput.emit();
			
    		// Gender is applied after newInput has been emitted; a null gender clears the button
    		// text.
    		Gender gender = cust.getGender();
    		genderButton.setText(gender == null ? null : gender.name());
    		
    	}
    }
    
    /**
     * Writes onto the object after the base save, so object must not be null. Null dates are
     * skipped, which keeps any existing DOB or anniversary, but company, occupation and gender are
     * always overwritten, including with a null gender. Interests are copied into a HashSet, so
     * duplicates collapse, before updateInterests is called.
     */
    public Customer saveObject(Customer object) {
    	super.saveObject(object);

    	object.setCompany(getCompany());
		object.setOccupation(getOccupation());
		
		if (dateOfBirth != null) {
			object.setDOB(dateOfBirth);
		}
		if (anniversary != null) {
			object.setAnniversary(anniversary);
		}
		if (interests != null) {
			Set<CustomerInterest> custInterests = new HashSet<CustomerInterest>();
			for (Displayable interest: interests) {
				custInterests.add((CustomerInterest)interest);
			}
			object.updateInterests(custInterests);
		}
		object.setGender(getGender());
		
		return object;
    }
    
    public void loadObject(Customer customer) {
    	super.loadObject(customer);
    	if( customer != null ) {
    		setCustomer(customer);
    	}
    }
    
    /**
     * Null or empty text means no gender; any other text must exactly match a Gender constant
     * name, since Gender.valueOf throws IllegalArgumentException otherwise.
     */
    public Gender getGender() {
      String text = genderButton.getText();
      if( text != null && text.length() > 0 )
      {
        return Gender.valueOf( text );
      }
      return null;
    }
    
    public String getCompany() {
      return company.getText();
    }
    
    public String getOccupation() {
      return occupation.getText();
    }
    
    public void keyboardUpdated(String value) {
  	  // only occupation/company take keyboard text,
  	  // any other button just signals new input
  	  if (!company.isSelected() && !occupation.isSelected()) {
  		  newInput();
  	  }
  	  else {
  		  super.keyboardUpdated(value);
  	  }
    }
    
    /**
     * Clears the held dates and interests, so a following save skips both dates and passes an
     * empty set to updateInterests. Occupation then becomes the active button through
     * setSelectedButton, which also refreshes the required-field feedback.
     */
    public void reset() {
    	super.reset();
    	dateOfBirth = null;
    	anniversary = null;
    	interests = new ArrayList<Displayable>();
        setSelectedButton(occupation);
        occupation.setSelected(true);
    }
}
