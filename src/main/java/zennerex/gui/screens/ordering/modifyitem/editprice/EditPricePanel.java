/*
 * Shows a keypad for typing a new price for one sales line item, plus a checkbox for making the
 * change permanent for the item's price level. setItem loads the item's current per-item price and
 * decides whether the checkbox is shown and enabled. getEnteredPrice reads the keypad and then
 * clears it. isPermanent reports the checkbox only when it is selected, visible and enabled.
 * setItem must run before each use, since it resets the keypad mode and unticks the checkbox.
 */
package zennerex.gui.screens.ordering.modifyitem.editprice;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.PriceLevel;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.users.AllPermissions;
import ordermate.gui.keypad.Keypad;
import ordermate.gui.keypad.PriceModel;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

import zennerex.LoginManager;

/**
 * The "guts" of the Panel displayed when we want to change an items price.
 *
 */
public class EditPricePanel extends JPanel {
	private Keypad keypad;
	private JCheckBox permanentChangeCheck;
	private JPanel checkBoxPanel;
	private JLabel saveAll;

	public EditPricePanel(){
		// The keypad panel and the checkbox row are placed on this grid with Rectangle
		// constraints.
		super(new GraphPaperLayout(new Dimension(11,10)));
		
		JLabel amountLabel = new JLabel(Internationalization.getLiteralFor("PRICE")+":");
		setAmountLabel(amountLabel);
		JLabel keypadLabel = new JLabel();
		keypad = new Keypad.KeypadBuilder().setOutputLabel(keypadLabel).build();
		keypad.setModel(new PriceModel());
		keypad.setRenderer(Keypad.PRICE_RENDERER);
		keypad.setFirstPress(true);
		// Overwrite is off only until the first setItem, which turns it on so the first key press
		// replaces the loaded price.
		keypad.setOverwrite(false);
		JPanel keypadPanel = new JPanel();
		keypadPanel.setLayout(new GraphPaperLayout(new Dimension(10,10)));
		keypadPanel.add(amountLabel,new Rectangle(1,0,2,1));
		keypadPanel.add(keypadLabel,new Rectangle(3,0,5,1));
		keypadPanel.add(keypad,new Rectangle(1,1,8,8));
		add(keypadPanel,new Rectangle(3,1,5,8));
		
		checkBoxPanel = new JPanel(new FlowLayout());
		saveAll = new JLabel();
		saveAll.setFont(OrderMateTheme.getMediumFont());
		checkBoxPanel.add(saveAll);
		permanentChangeCheck = new JCheckBox();
		OrderMateTheme.setupTransparentButton(permanentChangeCheck);
		permanentChangeCheck.setIcon(IconLoader.get("/zennerex/images/cancel32.png"));
		permanentChangeCheck.setSelectedIcon(IconLoader.get("/zennerex/images/ok32.png"));
		permanentChangeCheck.setPreferredSize(new Dimension(35,35));
		// The checkbox is wrapped with the permanent-price-change permission, while setItem also
		// checks that permission before the row is shown at all.
		checkBoxPanel.add(new StandardSecurityDecorator(permanentChangeCheck, AllPermissions.PERMANENT_PRICE_CHANGE));
		add(checkBoxPanel,new Rectangle(2,9,7,1));
	}

	/**
	 * Changes the text only for ex-tax systems, so the ex-tax label has no colon and the default
	 * keeps "PRICE:".
	 */
	private void setAmountLabel(JLabel amountLabel) {
		if(SystemProperty.getInstance().isExTax()){
			amountLabel.setText(Internationalization.getLiteralFor("PRICE_EX_TAX"));
		}
	}

	/**
	 * The keypad is cleared after reading, so a second call without new input does not return the
	 * same price again.
	 */
	public Price getEnteredPrice(){
		Price thePrice = new Price(keypad.getValueAsDouble(),0.01);
        // clear out the keypad
        keypad.setValue("");
		return thePrice;
	}

	/**
	 * The permanent option is offered only for a SalesItem with exactly one component and a user
	 * holding the permission. It is enabled only when the unit, reacquired through the persistence
	 * manager before its flags are read, is publicly accessible and already has a price for that
	 * component's price level.
	 */
	public void setItem(SalesLineItem currentItem) {
		Price itemLevelPrice = currentItem.getItemLevelPricePerItem();
		keypad.setValue(itemLevelPrice.toString());
		keypad.setFirstPress(true);
		keypad.setOverwrite(true);
		// Always unticked on load, so a permanent change has to be chosen again for each item.
		permanentChangeCheck.setSelected(false);
		if(currentItem instanceof SalesItem && 
				((SalesItem)currentItem).getComponentList().size()==1 &&
				LoginManager.getInstance().hasPermission(AllPermissions.PERMANENT_PRICE_CHANGE)){
			SalesItem item = (SalesItem) currentItem;
			SalesComponent component = (SalesComponent) item.getComponentList().get(0);
			InventoryItemUnit unit = component.getUnit();
			PriceLevel priceLevel = component.getPriceLevel();
			unit = (InventoryItemUnit) PersistenceManager.reacquire(unit);
			saveAll.setText(Internationalization.getLiteralFor("MAKE_CHANGE_PERMANENT_FOR_PRICE_LEVEL")+" '"+priceLevel.getLabel()+"'");
			setCheckBoxVisible(true);
			setCheckBoxEnabled(unit.isPubliclyAccessible() && unit.hasUnitPriceLevel(priceLevel));
		}else{
			setCheckBoxVisible(false);
		}
	}

	private void setCheckBoxVisible(boolean b) {
		checkBoxPanel.setVisible(b);
	}
	
	private void setCheckBoxEnabled(boolean b){
		permanentChangeCheck.setEnabled(b);
	}

	/**
	 * EditPrice casts to SalesItem and edits the first component's unit price level only when this
	 * is true, so all three conditions ensure setItem found a single-component item with an
	 * existing price level.
	 */
	public boolean isPermanent() {
		return permanentChangeCheck.isSelected() && checkBoxPanel.isVisible() && permanentChangeCheck.isEnabled();
	}
}
