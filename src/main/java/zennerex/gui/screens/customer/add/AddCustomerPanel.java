/*
 * Builds the add-customer form from five customer info panels. When the terminal does not use the
 * onscreen keyboard, the keyboard panels are stacked one per row; otherwise the touch panels sit
 * as tabs in a JTabbedPane. Each panel's input and validity signals are wired by method name to
 * this class, which re-emits input and re-marks tab titles red or plain. getCustomer runs a
 * Customer through each panel's saveObject in turn, and saveCustomer then persists the result.
 * screens stays null in the stacked layout, so every method that touches tabs checks it first.
 */
package zennerex.gui.screens.customer.add;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.PropertiedObject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import ordermate.database.hardware.Terminal;
import ordermate.database.sales.Customer;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.mandatory.AbstractMandatoryFieldsPanel;
import zennerex.gui.screens.customer.add.addressinfo.AddressInfoPanel;
import zennerex.gui.screens.customer.add.addressinfo.AddressInfoPanelKBFriendly;
import zennerex.gui.screens.customer.add.basicinfo.BasicInfoPanel;
import zennerex.gui.screens.customer.add.basicinfo.BasicInfoPanelKBFriendly;
import zennerex.gui.screens.customer.add.basicinfo.PersonalInfoPanel;
import zennerex.gui.screens.customer.add.basicinfo.PersonalInfoPanelKBFriendly;
import zennerex.gui.screens.customer.add.otherinfo.AdditionalInfoPanel;
import zennerex.gui.screens.customer.add.otherinfo.AdditionalInfoPanelKBFriendly;
import zennerex.gui.screens.customer.add.otherinfo.ContactInfoPanel;
import zennerex.gui.screens.customer.add.otherinfo.ContactInfoPanelKBFriendly;

/**
 * An add customer panel made of several info panels, shown stacked when a physical keyboard is used
 * and as tabs when the onscreen keyboard is used.
 *
 */
public class AddCustomerPanel extends JPanel
{
	//only used when the onscreen keyboard is in use
	private JTabbedPane screens;

	/**
	 * Same five panels as infoPanels, kept by name so getCustomer can use its own fixed order.
	 */
	private AbstractMandatoryFieldsPanel<Customer> basicInfo;
	private AbstractMandatoryFieldsPanel<Customer> personalInfo;
	private AbstractMandatoryFieldsPanel<Customer> addressInfo;
	private AbstractMandatoryFieldsPanel<Customer> contactInfo;
	private AbstractMandatoryFieldsPanel<Customer> additionalInfo;
	
	/**
	 * Holds the panels in construction order (basic, personal, address, contact, additional);
	 * reset, load and validity feedback all iterate this list.
	 */
	private List<AbstractMandatoryFieldsPanel<Customer>> infoPanels;

	/**
	 * The empty list lasts only until the constructor calls setMandatoryFields, which replaces it
	 * with the given list itself.
	 */
	private List mandatoryFields = new ArrayList();
	
	/**
	 * Re-emitted by newInput each time any child panel reports input.
	 */
	public final Signal newInput = Signals.createSignal();

	/**
	 * Emitted when focus leaves the personal info panel's last child for a component outside this
	 * panel.
	 */
	final Signal gotFinishedPanel = Signals.createSignal();
	
	public AddCustomerPanel(List<PropertiedObject.Property> requirements)
	{
		// One column by five rows: stacked panels take one row each, while the tab pane spans all
		// five.
		super(new GraphPaperLayout(new Dimension(1,5)));
		
		// setupComponents must run first, because setMandatoryFields iterates infoPanels and would
		// meet a null list otherwise.
		setupComponents();
		setMandatoryFields(requirements);
	}

	@SuppressWarnings("unchecked")
	private void setupComponents(){
		// Read once here, so changing the terminal setting later does not rebuild the form.
		boolean useOnscreenKeyboard = Terminal.getLocalHost().isUseOnscreenKeyboard();
		infoPanels = new ArrayList<AbstractMandatoryFieldsPanel<Customer>>();
		
		if (!useOnscreenKeyboard) {
			infoPanels.add(basicInfo = (AbstractMandatoryFieldsPanel<Customer>) new BasicInfoPanelKBFriendly());
			infoPanels.add(personalInfo = (AbstractMandatoryFieldsPanel<Customer>) new PersonalInfoPanelKBFriendly());
			infoPanels.add(addressInfo = (AbstractMandatoryFieldsPanel<Customer>) new AddressInfoPanelKBFriendly());
			infoPanels.add(contactInfo = (AbstractMandatoryFieldsPanel<Customer>) new ContactInfoPanelKBFriendly());
			infoPanels.add(additionalInfo = (AbstractMandatoryFieldsPanel<Customer>) new AdditionalInfoPanelKBFriendly());
			
			// Screen order differs from infoPanels order: basic, contact, address, personal,
			// additional.
			add(basicInfo, new Rectangle(0,0,1,1));
			add(contactInfo, new Rectangle(0,1,1,1));
			add(addressInfo, new Rectangle(0,2,1,1));
			add(personalInfo, new Rectangle(0,3,1,1));
			add(additionalInfo, new Rectangle(0,4,1,1));
			

			// Picks the last child in component order, so the panel must have at least one child.
			Component [] comps = personalInfo.getComponents();
			comps[comps.length - 1].addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{}

				public void focusLost(FocusEvent e)
				{
					// When focus moves to another window the opposite component can be null;
					// isAncestorOf returns false for null, so the signal still fires.
					if(!isAncestorOf(e.getOppositeComponent()))
					{
						gotFinishedPanel.emit();
					}
				}
				
			});						
		}
		else {
			screens = new JTabbedPane();
			OrderMateTheme.setupTabbedPane(screens);
			screens.setFont(OrderMateTheme.getLargeFont());
			
			infoPanels.add(basicInfo = (AbstractMandatoryFieldsPanel<Customer>) new BasicInfoPanel());
			infoPanels.add(personalInfo = (AbstractMandatoryFieldsPanel<Customer>) new PersonalInfoPanel());
			infoPanels.add(addressInfo = (AbstractMandatoryFieldsPanel<Customer>) new AddressInfoPanel());
			infoPanels.add(contactInfo = (AbstractMandatoryFieldsPanel<Customer>) new ContactInfoPanel());
			infoPanels.add(additionalInfo = (AbstractMandatoryFieldsPanel<Customer>) new AdditionalInfoPanel());
			
			// An empty colour argument gives the plain title; gotPanelValidityChanged later
			// rewrites titles with or without red.
			screens.addTab(basicInfo.getPanelTitleFormatted(""), basicInfo);
			screens.addTab(contactInfo.getPanelTitleFormatted(""), contactInfo);		
			screens.addTab(addressInfo.getPanelTitleFormatted(""), personalInfo);
			screens.addTab(personalInfo.getPanelTitleFormatted(""), addressInfo);
			screens.addTab(additionalInfo.getPanelTitleFormatted(""), additionalInfo);

			add(screens, new Rectangle(0,0,1,5));
		}
		
		for (AbstractMandatoryFieldsPanel<Customer> panel : infoPanels) {
			// The strings name public methods of this class, so renaming newInput or
			// gotPanelValidityChanged means changing these strings too.
			panel.newInput.connect(this, "newInput");
			panel.panelValiditySignal.connect(this, "gotPanelValidityChanged");
		}		
	}
	
	public void newInput()
	{
		//forward it on
		newInput.emit();		
		// Input can change whether a panel meets its requirements, so every tab title is
		// recomputed.
		doVisualFeedbackForRequiredPanels();
	}
	
	boolean okForRequirements(){
		// Fills a fresh, unsaved Customer from the fields only to test it against mandatoryFields.
		Customer customer = getCustomer(new Customer());
		return customer.getMeetsRequirements(mandatoryFields);
	}
	
	/**
	 * Returns null without saving when given null; otherwise returns the filled customer after
	 * save.
	 */
	public Customer saveCustomer(Customer theCustomer){
		Customer customer = getCustomer(theCustomer);
		if (customer != null) {
			customer.save();
		}
		return customer;
	}
	
	public void setCustomer(Customer customer){
		for (AbstractMandatoryFieldsPanel<Customer> panel : infoPanels) {
			panel.loadObject(customer);
		}
		// Loading can change validity, so tab colours are refreshed.
		doVisualFeedbackForRequiredPanels();
	}

	protected Customer getCustomer(Customer theCustomer){
		// Null passes straight through and no panel is read.
		if(theCustomer == null){
			return theCustomer;
		}
		Customer customer = theCustomer;
		
		// Each saveObject receives the previous panel's result, so the returned Customer carries
		// every panel's fields.
		customer = basicInfo.saveObject(customer);
		customer = contactInfo.saveObject(customer);
	    customer = personalInfo.saveObject(customer);
	    customer = addressInfo.saveObject(customer);
	    customer = additionalInfo.saveObject(customer);

		return customer;
	}
	
	public void reset(){
		if(screens != null) {
			// Returns the tab view to its first tab.
			screens.setSelectedIndex(0);
		}
		for (AbstractMandatoryFieldsPanel<Customer> panel : infoPanels) {
			panel.reset();
		}
		doVisualFeedbackForRequiredPanels();
	}

	public void setMandatoryFields(List<PropertiedObject.Property> requirements){
		mandatoryFields = requirements;
		for (AbstractMandatoryFieldsPanel<Customer> panel : infoPanels) {
			panel.setFieldsRequired(requirements);
		}
		doVisualFeedbackForRequiredPanels();
	}

	public void focusFirstComponent() {
		// Walking backwards makes the first panel's selectFirstInvalid the last call made.
		for (int i = infoPanels.size() - 1; i >= 0; i--) {
			(infoPanels.get(i)).selectFirstInvalid();
		}
		if (screens != null) {
			// Falls back to the first panel when every panel is valid.
			AbstractMandatoryFieldsPanel<Customer> toSelect = infoPanels.get(0);
			for (AbstractMandatoryFieldsPanel<Customer> nextPanel : infoPanels) {
				if (!nextPanel.isPanelValid()) {
					toSelect = nextPanel;
					break;
				}
			}
	
			final AbstractMandatoryFieldsPanel comp = toSelect;
			// Deferred with invokeLater so the tab change and field selection run after events
			// already queued.
			SwingUtilities.invokeLater(new Runnable() {
	
				@Override
				public void run() {
					screens.setSelectedComponent(comp);
					comp.selectFirstInvalid();
				}
	
			});
		}
	}

	public List getMandatoryFields()
	{
		// Returns the stored list itself, so changes by the caller reach this panel.
		return mandatoryFields;
	}

	private void doVisualFeedbackForRequiredPanels()
	{
		for (AbstractMandatoryFieldsPanel<Customer> panel : infoPanels) {
			boolean requirements = panel.hasPanelMetRequirements();
			// Reuses the signal handler so initial state and later changes colour titles the same
			// way.
			gotPanelValidityChanged(requirements, panel);
		}
	}
	
	public void gotPanelValidityChanged(Boolean validity, AbstractMandatoryFieldsPanel panel)
	{
		String textTabColour;
		// Null counts as invalid: false or null gives "RED", true gives the plain title.
		if (validity == null || !validity) {
			textTabColour = "RED";
		}
		else {
			textTabColour = null;
		}
		// In the stacked layout there are no tab titles, so the computed colour goes unused.
		if(screens != null)
		{
			screens.setTitleAt(screens.indexOfComponent(panel), panel.getPanelTitleFormatted(textTabColour));
		}
	}
	
	//***** Getters *****
	
	public JTabbedPane getScreens(){
		return screens;
	}
		
}
