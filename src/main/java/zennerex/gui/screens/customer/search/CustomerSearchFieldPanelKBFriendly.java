package zennerex.gui.screens.customer.search;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.PersistentObject;
import au.com.ordermate.persistence.PersistentObjectI;
import au.com.ordermate.persistence.PropertiedObject;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.swing.AutoCompleteSupport;
import ca.odell.glazedlists.swing.EventComboBoxModel;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import ordermate.database.delivery.StreetDirectoryReference;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.Customer;
import ordermate.database.sales.CustomerCategory;
import ordermate.gui.CaptureKeyboard;
import ordermate.gui.autosuggestor.DynamicSuggestionComboHandler;
import ordermate.gui.autosuggestor.Suggestor;
import ordermate.internationalization.Internationalization;

import zennerex.KBFriendlyFormHelper;

/**
 * A keyboard friendlier version of the CustomerSearchFieldPanel.
 * 
 */
@SuppressWarnings("unchecked")
class CustomerSearchFieldPanelKBFriendly extends CustomerSearchFieldPanel
	implements AncestorListener, FocusListener, DocumentListener, ActionListener{
	
	/** The first name field. */
	private JComboBox firstNameField;

	/** The last name field. */
	private JComboBox lastNameField;

	/** The phone field. */
	private JTextField phoneField;

	/** The house num field. */
	private JTextField houseNumField;

	/** The email field. */
	private JTextField emailField;

	/** The street name field. */
	private JComboBox streetNameCombo;

	/** The suburb field. */
	private JComboBox suburbField;

	/** The postcode field. */
	private JTextField postcodeField;

	/** The card id field. */
	private JTextField cardIDField;

	/** The company field. */
	private JComboBox companyCombo;

	/** The title combo. */
	private JComboBox titleCombo;

	/** The street type field. */
	private JComboBox streetTypeCombo;

	/** The state field. */
	private JComboBox stateCombo;

	/** The category combo. */
	private JComboBox categoryCombo;

	/** A map of customer properties to their GUI fields. */
	private Map<PropertiedObject.Property, JComponent> propertyFieldMap;

	/** The dummy category. */
	private CustomerCategory dummyCategory;
	
	/** The current comp. */
	private JComponent currentComp;
	
	/** Whether we are resetting. */
	private boolean isResetting;
	
	/**
	 * Instantiates a new customer search field panel kb friendly.
	 * 
	 */
	public CustomerSearchFieldPanelKBFriendly() {
		isResetting = false;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	protected void setupComponents() {
		// One column by 11 rows: the basic panel takes rows 0 to 6 and the address panel rows 7 to
		// 10, matching the heights given when they are added.
		setLayout(new GraphPaperLayout(new Dimension(1, 11), 0, 0));

		JPanel basicPanel = new JPanel(new GraphPaperLayout(new Dimension(20, 7), 0, 5));
		// Forty columns fit the street row exactly: label 12 to 17, name 18 to 31, type 32 to 39.
		JPanel addressPanel = new JPanel(new GraphPaperLayout(new Dimension(40, 4), 0, 5));
		basicPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("BASIC_AND_CONTACT")));
		addressPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("ADDRESS_AND_PERSONAL")));
		
		propertyFieldMap = new HashMap<PropertiedObject.Property, JComponent>();
		
		titleCombo = createComboBox(Customer.Properties.TITLE, ordermate.database.sales.CustomerSearch.TITLES);
		firstNameField = createSuggestionCombo(Customer.Properties.FIRST_NAME);
		lastNameField = createSuggestionCombo(Customer.Properties.LAST_NAME);
		emailField = createTextField(Customer.Properties.E_MAIL, 20);
		// phone and second phone are searched by the same phone number field
		phoneField = createTextField(Customer.Properties.PRIMARY_PHONE_NUMBER, 20);
		// Added after createTextField so the field keeps a single set of listeners while answering
		// for both phone properties.
		propertyFieldMap.put(Customer.Properties.SECONDARY_PHONE_NUMBER, phoneField);
		houseNumField = createTextField(Customer.Properties.HOUSE_NUMBER, 5);
		streetTypeCombo = createComboBox(Customer.Properties.STREET_TYPE,
			(String[]) ordermate.database.sales.CustomerSearch.makeStreetTypeList().toArray(new String[0]));
		suburbField = createSuggestionCombo(Customer.Properties.SUBURB,
			StreetDirectoryReference.Properties.SUBURB);
		String prototypeBurb = Internationalization.getLiteralFor("LONG_NAMED_SUBURB");
		// The prototype sizes the combo and its popup to a long suburb name, so their width does
		// not depend on the loaded suggestions.
		suburbField.putClientProperty("substancelaf.comboPopupPrototype", prototypeBurb);
		suburbField.setPrototypeDisplayValue(prototypeBurb);

		stateCombo = createComboBox(Customer.Properties.STATE, ordermate.database.sales.CustomerSearch.getStates());
		postcodeField = createTextField(Customer.Properties.POSTCODE, 5);
		cardIDField = createTextField(Customer.Properties.CARD_ID, 20);
		companyCombo = createSuggestionCombo(Customer.Properties.COMPANY);
		EventList<CustomerCategory> categories = GlazedLists.eventList(CustomerCategory
			.getAllCategories());
		dummyCategory = new CustomerCategory();
		dummyCategory.setLabel(Internationalization.getLiteralFor("_NO_CATEGORY_"));
		// Inserted at index 0 so "no category" is the first option and reset has an item to
		// select.
		categories.add(0, dummyCategory);
		categoryCombo = createComboBox(Customer.Properties.CATEGORY, categories);

		addAncestorListener(this);

		streetNameCombo = createPropertyCombo(Customer.Properties.STREET_NAME,
			ordermate.database.sales.CustomerSearch.makeStreetNameSuggestor());
		StreetDirectoryReference ref = new StreetDirectoryReference();
		ref.setStreetName(Internationalization.getLiteralFor("REALLY_LONG_STREET_NAME"));
		ref.setSuburb(Internationalization.getLiteralFor("PORT_MELBOURNE"));
		ref.setPostcode(Internationalization.getLiteralFor("_1234"));
		// A filled-in reference is used because this combo's items are street references, not
		// strings.
		streetNameCombo.setPrototypeDisplayValue(ref);
		streetNameCombo.putClientProperty("substancelaf.comboPopupPrototype", ref);
		

		// lay out the GUI
		basicPanel.add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("TITLE"),null),new Rectangle(0, 0, 4, 1));
		basicPanel.add(titleCombo, new Rectangle(5, 0, 8, 1));

		basicPanel.add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("FIRST_NAME"),null),new Rectangle(0, 1, 4, 1));
		basicPanel.add(firstNameField, new Rectangle(5, 1, 14, 1));

		basicPanel.add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("LAST_NAME"),null),new Rectangle(0, 2, 4, 1));
		basicPanel.add(lastNameField, new Rectangle(5, 2, 14, 1));

		basicPanel.add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("PHONE"),null),new Rectangle(0, 3, 4,
			1));
		basicPanel.add(phoneField, new Rectangle(5, 3, 14, 1));

		basicPanel.add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("EMAIL"),null),new Rectangle(0, 4, 4,1));
		basicPanel.add(emailField, new Rectangle(5, 4, 14, 1));

		basicPanel.add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("CATEGORY"),null),new Rectangle(0, 5, 4, 1));
		basicPanel.add(categoryCombo, new Rectangle(5, 5, 8, 1));
		// Row 6 stays empty when loyalty is off; the card ID field still exists and stays in the
		// property map.
		if (SystemProperty.getInstance().isLoyaltyEnabled()) {
			basicPanel.add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("CARD_ID"),null),new Rectangle(0, 6, 4, 1));
			basicPanel.add(cardIDField, new Rectangle(5, 6, 8, 1));
		}
		
		addressPanel.add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("NUMBER"),null), new Rectangle(0, 0, 8, 1));
		addressPanel.add(houseNumField, new Rectangle(8, 0, 4, 1));

		addressPanel.add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("STREET"),null),new Rectangle(12, 0, 6, 1));
		addressPanel.add(streetNameCombo, new Rectangle(18, 0, 14, 1));
		addressPanel.add(streetTypeCombo, new Rectangle(32, 0, 8, 1));

		addressPanel.add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("SUBURB"),null),new Rectangle(0, 1, 8, 1));
		addressPanel.add(suburbField, new Rectangle(8, 1, 8, 1));

		addressPanel.add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("STATE"),null),new Rectangle(16, 1, 6, 1));
		addressPanel.add(stateCombo, new Rectangle(22, 1, 8, 1));

		addressPanel.add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("POSTCODE"),null),new Rectangle(30, 1, 6, 1));
		addressPanel.add(postcodeField, new Rectangle(36, 1, 4, 1));

		addressPanel.add(KBFriendlyFormHelper.createLabel(Internationalization.getLiteralFor("COMPANY"),null), new Rectangle(0, 2, 8, 1));
		addressPanel.add(companyCombo, new Rectangle(8, 2, 14, 1));
		
		add(basicPanel, new Rectangle(0, 0, 1, 7));
		add(addressPanel, new Rectangle(0, 7, 1, 4));

	}

	/**
	 * Creates the property combo and links up a suggestion to the editor field.
	 * 
	 * @param <P>
	 *            the generic type
	 * @param targetProperty
	 *            the property that this combo is for
	 * @param suggestor
	 *            the suggestor which does suggestions for this combo
	 * @return the combo box guy
	 */
	private <P extends PersistentObjectI> JComboBox createPropertyCombo(PropertiedObject.Property targetProperty,
		Suggestor<P> suggestor) {
		// This model wraps the suggestor's list directly instead of copying it.
		EventComboBoxModel comboModel = new EventComboBoxModel(suggestor.getSuggestions());
		JComboBox combo = KBFriendlyFormHelper.createComboBox(targetProperty, comboModel);
		DynamicSuggestionComboHandler handler = new DynamicSuggestionComboHandler(suggestor, combo,
			false);
		// The handler calls back by method name, so gotObjectSelected must stay public and keep
		// this name and its single Object parameter, or street selections are silently dropped.
		handler.selectionMade.connect(this, "gotObjectSelected");
		JTextField field = (JTextField) combo.getEditor().getEditorComponent();
		propertyFieldMap.put(targetProperty, field);
		// Tracking the editor field means typing sets currentComp and each keystroke emits a
		// change.
		field.addFocusListener(this);
		field.getDocument().addDocumentListener(this);
		return combo;
	}
	
	/**
	 * Creates the suggestion combo to take its info from a source property that may be
	 * different to that of the target property.
	 * 
	 * @param targetProperty
	 *            the target property
	 * @param sourceProperty
	 *            the source property
	 * @return the j combo box
	 */
	@SuppressWarnings("unchecked")
	private JComboBox createSuggestionCombo(PropertiedObject.Property targetProperty,
		PropertiedObject.Property<String> sourceProperty) {
		Suggestor sugg = (Suggestor) constructSuggestor(sourceProperty);
		// The suggestions are copied into the model once, when the combo is built.
		DefaultComboBoxModel valueModel = new DefaultComboBoxModel(sugg.getSuggestions().toArray());
		JComboBox combo = KBFriendlyFormHelper.createComboBox(targetProperty, valueModel);
		new DynamicSuggestionComboHandler(sugg, combo, true);

		JTextField field = (JTextField) combo.getEditor().getEditorComponent();
		propertyFieldMap.put(targetProperty, field);
		field.addFocusListener(this);
		field.getDocument().addDocumentListener(this);
		return combo;
	}

	/**
	 * Creates the suggestion combo using the same property for the source and target.
	 * 
	 * @param property
	 *            the property
	 * @return the j combo box
	 */
	private JComboBox createSuggestionCombo(PropertiedObject.Property property) {
		return createSuggestionCombo(property, property);
	}

	/**
	 * Creates the text field.
	 * 
	 * @param property
	 *            the property
	 * @param cols
	 *            the cols
	 * @return the j text field
	 */
	private JTextField createTextField(PropertiedObject.Property property, int cols) {
		JTextField tf = KBFriendlyFormHelper.createTextField(property, cols);
		propertyFieldMap.put(property, tf);
		tf.getDocument().addDocumentListener(this);
		tf.addFocusListener(this);
		return tf;
	}

	/**
	 * Creates a combo box for a given String array guy with auto-completion.
	 * 
	 * @param property
	 *            the property of this combo
	 * @param options
	 *            the options for the combo box
	 * @return the JComboBox guy.
	 */
	private JComboBox createComboBox(PropertiedObject.Property property, String[] options) {
		EventList<String> elist = GlazedLists.eventListOf(options);
		// A blank first entry lets a strict auto-complete combo show no value; reset selects it
		// for the title and street type.
		elist.add(0, "");
		JComboBox combo = createComboBox(property, elist);
		return combo;
	}

	/**
	 * Creates the combo box.
	 * 
	 * @param property
	 *            the property
	 * @param items
	 *            the items
	 * @return the j combo box
	 */
	private JComboBox createComboBox(PropertiedObject.Property property, EventList items) {
		EventComboBoxModel comboBoxModel = new EventComboBoxModel(items);
		JComboBox comboBox = KBFriendlyFormHelper.createComboBox(property, comboBoxModel);
		AutoCompleteSupport autocomplete = AutoCompleteSupport.install(comboBox, items);
		// Strict mode accepts only values in the list, so typed text that matches no option cannot
		// become the selection.
		autocomplete.setStrict(true);
		autocomplete.setSelectsTextOnFocusGain(true);
		propertyFieldMap.put(property, comboBox);
		// changes to this combo are tracked through its action listener
		comboBox.getEditor().getEditorComponent().addFocusListener(this);
		// Selections reach emitChange through actionPerformed, which sets currentComp to this
		// combo first.
		comboBox.addActionListener(this);
		return comboBox;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void reset() {
		try{
			// The flag makes actionPerformed ignore the action events that the setSelectedItem
			// calls below fire; the finally block clears it even if a setter throws, so later
			// selections are not ignored for good.
			isResetting = true;
			firstNameField.setSelectedItem(null);
			lastNameField.setSelectedItem(null);
			phoneField.setText(null);
			houseNumField.setText(null);
			streetNameCombo.setSelectedItem(null);
			suburbField.setSelectedItem(null);
			emailField.setText(null);
			companyCombo.setSelectedItem(null);
			// Index -1 clears the state combo outright instead of selecting its blank entry.
			stateCombo.setSelectedIndex(-1);
			postcodeField.setText(null);
			cardIDField.setText(null);
			titleCombo.setSelectedItem("");
			streetTypeCombo.setSelectedItem("");
			categoryCombo.setSelectedItem(dummyCategory);
			// reset property change according to our reset values
			emitChange();
		}finally{
			isResetting = false;
		}
	}

	/**
	 *  {@inheritDoc }
	 */
	@Override
	public Object getValue(PropertiedObject.Property property) {
		// Combos built by createSuggestionCombo or createPropertyCombo are mapped to their editor
		// text field, so typed text is returned even if nothing was picked; combos from
		// createComboBox are mapped to the combo itself and return the selected item.
		JComponent comp = propertyFieldMap.get(property);
		if (comp == null) {
			return null;
		}
		// handle the special case of a combo box which could have a text value
		// typed or a value chosen
		if (comp instanceof JTextComponent) {
			return ((JTextComponent) comp).getText();
		}
		if (comp instanceof JComboBox) {
			return ((JComboBox) comp).getSelectedItem();
		}
		return null;
	}

	/**
	 *  {@inheritDoc }
	 */
	@Override
	public void setValue(PropertiedObject.Property property, Object value) {
		JComponent comp = propertyFieldMap.get(property);
		if(comp == null) {
			// Only properties registered while building the fields can be set; any other property
			// fails here rather than being ignored.
			throw new IllegalArgumentException("Cannot set a value for an unknown property:" + property);
		}
		if(comp instanceof JTextComponent) {
			((JTextComponent)comp).setText(value == null ? null : String.valueOf(value));
		} else 	if(comp instanceof JComboBox) {
			((JComboBox)comp).setSelectedItem(value);
		}
		// no change is emitted here
	}
	
	/** 
	 * Emits a property change guy for the field the current component is, stored 
	 * in the <b>currentComp</b> field. This method should only be called when 
	 * <b>currentComp</b> has been assigned to a non-null field
	 */
	private void emitChange(){
		// Only the component that has focus, or that last fired an action, emits; document events
		// from any other field leave currentComp null or pointing elsewhere and emit nothing for
		// that field.
		JComponent theComp = currentComp;
		if(theComp == null){
			return;
		}
		Object value = null;
		if(theComp instanceof JComboBox) {
			value = ((JComboBox)theComp).getSelectedItem();
			// convert to ID guy
			if(value instanceof PersistentObject){
				// Persistent objects, such as a chosen street reference, are emitted by ID rather
				// than as the object.
				value = ((PersistentObject)value).getID();
			}
		} else {
			value = ((JTextComponent)theComp).getText();
		}
		// we could be tracking updates for more than 1 field
		for(PropertiedObject.Property nextProp : propertyFieldMap.keySet()){
			if(propertyFieldMap.get(nextProp).equals(theComp)){
				emitPropertyChange(nextProp, value);
			}
		}
	}
	

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void ancestorAdded(AncestorEvent event) {
		// Typing starts in the first name field as soon as the panel is shown.
		firstNameField.requestFocusInWindow();
		// Global key capture is switched off while this panel is showing so keys reach the form;
		// ancestorRemoved switches it back on, and the two must stay paired.
		CaptureKeyboard.getInstance().processEvents(false);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void ancestorMoved(AncestorEvent event) {
		// no op
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void ancestorRemoved(AncestorEvent event) {
		CaptureKeyboard.getInstance().processEvents(true);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if(isResetting){
			return;
		}
		// Recorded before emitting because emitChange reads currentComp, not the event.
		currentComp = (JComponent)e.getSource();
		// for the street combo panel, only emit a change when a 
		// street item is selected not when a value is typed
		if(this.currentComp != streetNameCombo){
			emitChange();
		}
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		emitChange();
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void removeUpdate(DocumentEvent e) {
		emitChange();
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		emitChange();
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void focusGained(FocusEvent e) {
		currentComp = (JComponent)e.getSource();
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void focusLost(FocusEvent e) {
		// Clearing on focus loss stops later document events, including those from setValue, from
		// being emitted against this field.
		currentComp = null;
	}

	/**
	 * Method called when a selection is made in the street name suggestion combo handler.
	 * 
	 * @param value
	 *            the value
	 */
	public void gotObjectSelected(Object value) {
		if (value == null) {
			return;
		}
		if (value instanceof StreetDirectoryReference) {
			StreetDirectoryReference ref = (StreetDirectoryReference) value;
			// Suburb, street name and street type are filled from the reference; the street type
			// is stored abbreviated and shown by its full name.
			suburbField.setSelectedItem(ref.getSuburb());
			streetNameCombo.setSelectedItem(ref.getStreetName());
			streetTypeCombo
				.setSelectedItem(ordermate.database.sales.CustomerSearch.convertStreetAbbreviationToName(ref.getStreetType()));
			// Focus skips past the address fields just filled and lands on the state.
			stateCombo.requestFocusInWindow();
		}
	}
}
