/*
 * Customer search screen that turns field edits into live queries. SearchPanel reports each
 * changed property, propertyChange stores it on an ObjectSearcher of Customer, and updateMatches
 * reruns the query, on a SwingWorker or inline depending on the terminal's on-screen keyboard
 * setting, and hands the results back to the panel. Picking a result emits selected, or edit when
 * required fields are not met. The nav bar offers back, clear and a permission-guarded add, and
 * card swipes fill CARD_ID and search on it while the screen is displayed.
 */
package zennerex.gui.screens.customer.search;

import au.com.ordermate.oquery.ObjectSearcher;
import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.persistence.PropertyValue;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Customer;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.CaptureKeyboard;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.ZenneRexInputAdapter;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

public class CustomerSearch extends AbstractScreen implements ActionListener {

	public final static Signal<?, ?, ?, ?, ?> terminalSetupChanged = Signals.createSignal();
	public final Signal<Customer, ?, ?, ?, ?> selected = Signals.createSignal(Customer.class, "selected");
	public final Signal<Customer, ?, ?, ?, ?> edit;
	public final Signal add = Signals.createSignal();
    public final Signal back;
	private SearchPanel gui;
	private NavBar nav;
	private JButton addButton;
	private StandardSecurityDecorator addDecorator;
	private JButton clearButton;
	private ObjectSearcher custSearch;
	private PopupWindow badUserPopup;
	/**
	 * Requirements passed to Customer.getMeetsRequirements; null means every picked customer is
	 * emitted as selected.
	 */
	private List requiredFields;

	public CustomerSearch(List requirements, boolean allowHistory, boolean allowEdit) {
	    requiredFields = requirements;
	    // Handlers are connected by method-name strings, so these names must match the methods
	    // below.
	    NotificationManager.getInstance().newUserSignal.connect(this, "gotNewUser");
		gui = new SearchPanel(allowHistory, allowEdit);
		gui.propertyChanged.connect(this, "propertyChange");
		nav = new NavBar();
		nav.addLeft(nav.getBackButton());
		clearButton = nav.constructButton(IconLoader.get("/zennerex/guikit/images/clear.png"), Internationalization.getLiteralFor("CLEAR_SEARCH"), "Clear Search");
		clearButton.addActionListener(this);
		nav.addLeft(clearButton);
		addButton = nav.constructButton(IconLoader.get("/zennerex/images/customer.png"), Internationalization.getLiteralFor("ADD_CUSTOMER"), "Add Customer");
		addDecorator = new StandardSecurityDecorator(addButton, AllPermissions.CUSTOMER_ADMIN);
		// Without an on-screen keyboard the decorator's security is switched off here; addCustomer
		// then checks isSecurityEnabled itself on such terminals before emitting add.
		if (!Terminal.getLocalHost().isUseOnscreenKeyboard()) {
	        addDecorator.setSecurityOn(false);
		}
		addButton.addActionListener(this);
		nav.addRight(addDecorator);
		custSearch = new ObjectSearcher(Customer.class);
		custSearch.addEquivalentGroup(Customer.Properties.PRIMARY_PHONE_NUMBER, Customer.Properties.SECONDARY_PHONE_NUMBER);
		// Matches are ordered by first name, then by last name.
		custSearch.addOrderBy(Customer.Properties.FIRST_NAME);
		custSearch.addOrderBy(Customer.Properties.LAST_NAME);
		gui.selected.connect(this, "gotSelected");
		// edit and back are the panel's and nav bar's own signals, so listeners connect straight
		// to their sources.
		edit = gui.edit;
        back = nav.back;

        ZenneRexInputAdapter.getInstance().customerInput.connect(this, "gotCustomerSwipe");
	}

	public void reset() {
		// Values are cleared before SYSTEM_STATE is set to ACTIVE, so ACTIVE is the only criterion
		// left; the list then shows a batch from getSomeCustomers(20) rather than a search result.
		custSearch.clearPropertyValue();
    	custSearch.setPropertyValue(Customer.Properties.SYSTEM_STATE, "ACTIVE");
		gui.reset();
		List customers = Customer.getSomeCustomers(20);
		gui.setCustomers(customers);
	}

	public void setRequiredFields(List requirements) {
	    requiredFields = requirements;
	}
	
    public boolean isAddButtonVisible() {
        return addDecorator.isVisible();
    }

    public void setAddButtonVisible(boolean visible) {
        addDecorator.setVisible(visible);
    }
	
	public JComponent getMainArea() {
		return gui;
	}

	public NavBar getNavBar() {
    	return nav;
    }

	public List<PropertyValue> getEnteredProperties() {
		// Fifteen properties in a fixed order, each paired below with the panel's current value;
		// the secondary phone is not among them.
		List<PropertiedObject.Property> properties = new ArrayList<PropertiedObject.Property>();
		properties.add(Customer.Properties.TITLE);
		properties.add(Customer.Properties.FIRST_NAME);
		properties.add(Customer.Properties.LAST_NAME);
		properties.add(Customer.Properties.PRIMARY_PHONE_NUMBER);
		properties.add(Customer.Properties.ROOM_APT_NUMBER);
		properties.add(Customer.Properties.HOUSE_NUMBER);
		properties.add(Customer.Properties.STREET_NAME);
		properties.add(Customer.Properties.STREET_TYPE);
		properties.add(Customer.Properties.SUBURB);
		properties.add(Customer.Properties.POSTCODE);
		properties.add(Customer.Properties.STATE);
		properties.add(Customer.Properties.E_MAIL);
		properties.add(Customer.Properties.CATEGORY);
		properties.add(Customer.Properties.COMPANY);
        properties.add(Customer.Properties.CARD_ID);
		List<PropertyValue> values = new ArrayList<PropertyValue>(properties.size());
		for (PropertiedObject.Property nextProp : properties) {
			values.add(new PropertyValue(nextProp, gui.getValue(nextProp)));
		}
		return values;
	}

	/**
	 * Only the panel field changes; the searcher is updated when propertyChange runs, which is why
	 * gotCustomerSwipe calls both.
	 */
	public void setValue(PropertiedObject.Property property, String value) {
		gui.setValue(property, value);
	}

	/**
	 * Each edit updates the query immediately; a null value is passed to the searcher as is.
	 */
	public void propertyChange(PropertiedObject.Property property, String value) {
		custSearch.setPropertyValue(property, value);
		updateMatches();
	}

	public void gotSelected(Customer theCustomer) {
	    // Without requirements every pick is emitted as selected; otherwise a customer who fails
	    // them goes to edit.
	    if (requiredFields == null) {
	        selected.emit(theCustomer);
	        return;
	    }
	    if (theCustomer.getMeetsRequirements(requiredFields)) {
		    selected.emit(theCustomer);
	    } 
	    else {
		    edit.emit(theCustomer);
	    }
	}
	
	/**
	 * Most recent background search, kept so the next call can cancel it.
	 */
	private UpdateMatchesWorker updateMatchesWorker = null;
	
	public void updateMatches() {
	    if (!Terminal.getLocalHost().isUseOnscreenKeyboard()) {
	        // a newer search supersedes any one still running
    	    if(updateMatchesWorker != null){    	        
                // cancel(true) may interrupt the running query; that worker's done still runs and
                // its get throws, which is caught and logged.
                updateMatchesWorker.cancel(true);                
    	    }
	        
    		updateMatchesWorker = new UpdateMatchesWorker();
    		updateMatchesWorker.execute();
	    }
	    else {
		    List<Customer> customers;
			// With an on-screen keyboard the query runs on the calling thread, which waits until
			// the matches return.
			customers = custSearch.getMatches();
			gui.setCustomers(customers);

	    }			
	}
	
	/**
	 * doInBackground runs getMatches off the event thread; done runs on the event thread, where
	 * get hands the list to the panel.
	 */
	class UpdateMatchesWorker extends SwingWorker<List<Customer>, Object>{		
        @Override
        public List<Customer> doInBackground() {	        
            return custSearch.getMatches();	                    
        }

        @Override
        public void done(){       
            try{
                gui.setCustomers(get());
            }catch(Exception ex){
                // Any failure, cancellation included, leaves the previously shown list in place.
                OrderMate.LOG.warn("Error updating customer matches- likely due to new text input starting a new search (this is probably OK)");                 
            }
        } 
    };
	

    public void gotNewUser(User user) {
        // A new user closes the permission popup if it is still showing.
        if (badUserPopup != null && ScreenResource.isShowing(badUserPopup)) {
            ScreenResource.stopWindow(badUserPopup);
        }
    }
	
	private void addCustomer() {
	    if (!Terminal.getLocalHost().isUseOnscreenKeyboard()) {
		    if (!addDecorator.isSecurityEnabled()) {
		        // The popup is built once and reused, with its OK button disabled.
		        if (badUserPopup == null) {
		            badUserPopup = new PopupWindow();
		            badUserPopup.getNavBar().getOkButton().setEnabled(false);
		            badUserPopup.setComponent(new JLabel("<html>" + Internationalization.getLiteralFor("YOU_DO_NOT_HAVE_PERMISSION_TO_ADD_CUSTOMERS") + "<br>" 
		            										   + Internationalization.getLiteralFor("PLEASE_SWIPE_YOUR_CARD_TO_LOGIN_AS_A_DIFFERENT_USER") 
		            										   + "</html>"));
		        }
		        // Keyboard event capture is on only while the dialog is shown; security is checked
		        // again after it returns, so add is emitted only if it is now enabled.
		        CaptureKeyboard.getInstance().processEvents(true);
		        Dialogs.displayDialog(badUserPopup, null, null);
		        CaptureKeyboard.getInstance().processEvents(false);
		        if (!addDecorator.isSecurityEnabled()) {
		        	return;
		        }
		    }
	    }
	    add.emit();
	}
	
    void gotCustomerSwipe(Customer toSet) {
        // Swipes are ignored unless this screen is displayed; otherwise the card ID is written to
        // the field and run as a search.
        if (isDisplaying()) {
            setValue(Customer.Properties.CARD_ID, toSet.getCardID());
            propertyChange(Customer.Properties.CARD_ID, toSet.getCardID());
        }
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == this.addButton) {
            this.addCustomer();
        }
        else if (source == this.clearButton) {
            this.reset();
        }
    }
    
    public void setFullScreen(boolean isFullScreen) {
        gui.setFullScreen(isFullScreen);
    }
}
