/*
 * Swing panel that shows the selectable modifications as toggle buttons and, in advanced mode, a
 * column of size types. It is laid out on a 20-by-1 grid: the button list takes all 20 columns, or
 * 17 when the 3-column multiplier list sits beside it. Button clicks and type choices are turned
 * into plusSelected and typeSelected signals for the owning screen. createLayout must run before
 * setPluses, and setAddRemoveTypes needs the advanced layout, because the type model exists only
 * there.
 */
package zennerex.gui.screens.ordering.modifyitem.addmodification;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.persistence.Displayable;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.database.inventory.InventoryAdd;
import ordermate.database.inventory.Modification;
import ordermate.database.inventory.ModificationSize;
import ordermate.database.sales.AbstractSalesRemove;
import ordermate.gui.OrderMateThemeI;
import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.ordering.modifyitem.editcomponent.EditComponent;

class AddModificationPanel extends JPanel implements ActionListener {
	private DefaultScrollPaneModel pluses;
	private CustomScrollPane plusPane;
	private DataScrollPaneModel addRemoveTypes;
	private CustomScrollPane addRemoveTypesPane;
	/**
	 * Carries the Modification stored on the clicked button, whether that is an add or a remove.
	 */
	public final Signal<Modification,?,?,?,?> plusSelected;
	public final Signal<ModificationSize,?,?,?,?> typeSelected;
	
	public AddModificationPanel() {
		plusSelected = Signals.createSignal(Modification.class, "thePlus");
		typeSelected = Signals.createSignal(ModificationSize.class,"theType");
		
		setLayout(new GraphPaperLayout(new Dimension(20,1)));
	}
	
	public void createLayout(boolean advanced) {
		if(advanced) {
			pluses = new DefaultScrollPaneModel(4,5);
			plusPane = new CustomScrollPane(pluses);
			plusPane.setEmptyMessage(Internationalization.getLiteralFor("THERE_ARE_NO_PLUSES_FOR_THIS_ITEM"));
			
			add(new NameDecorator(plusPane, "pluses"), new Rectangle(0,0,17,1));
			
			addRemoveTypes = new DataScrollPaneModel(1,6);
			// Type selections pass through gotType, which casts them to ModificationSize before
			// re-emitting.
			addRemoveTypes.objectSelected.connect(this, "gotType");
			addRemoveTypesPane = new CustomScrollPane(addRemoveTypes);
			addRemoveTypesPane.setBorder(new TitledBorder(Internationalization.getLiteralFor("MULTIPLIER")+":"));
			add(new NameDecorator(addRemoveTypesPane, "types"), new Rectangle(17,0,3,1));
		} else {
			pluses = new DefaultScrollPaneModel(4,5);
			plusPane = new CustomScrollPane(pluses);
			plusPane.setEmptyMessage(Internationalization.getLiteralFor("THERE_ARE_NO_PLUSES_FOR_THIS_ITEM"));
			
			add(new NameDecorator(plusPane, "pluses"), new Rectangle(0,0,20,1));
		}
	}
	
	public void setPluses(Collection<InventoryAdd> plusList, Collection<? extends AbstractSalesRemove> currentMinuses) {
		// Minus buttons are created first, so they come before the pluses in the list, and each is
		// recoloured with the editor's minus colour.
		List<NameDecorator> buttons = DataScrollPaneModel.createToggleButtons(currentMinuses, null, this, false);
		for (Iterator iter = buttons.iterator(); iter.hasNext();) {
			NameDecorator decorator = (NameDecorator) iter.next();
			CustomToggleButton minus = (CustomToggleButton) decorator.getDecorateComponent();
			OrderMateThemeI.Helper.setButtonColour(minus, minus.getForeground(), EditComponent.MINUS_COLOR);
		}

		// The plus buttons share this panel as listener, so a click on either kind reaches
		// actionPerformed.
		buttons.addAll(DataScrollPaneModel.createToggleButtons(plusList, null, this, false));
		pluses.setItems(buttons);
		// Returns to the first page every time the list is refilled.
		plusPane.displayPage(0);
	}
	
	public void setAddRemoveTypes(List<ModificationSize> theTypes) {
        addRemoveTypes.setItems(theTypes, true, true, true);
    }
	
	public void actionPerformed(ActionEvent e)
	{
		// Only toggle buttons carry modification data; other event sources are ignored.
		if(e.getSource() instanceof CustomToggleButton) {
			CustomToggleButton source = (CustomToggleButton) e.getSource();
			Modification data = (Modification) source.getData();
			
			plusSelected.emit(data);
        }
	}
	
	void gotType(Displayable type) {
		ModificationSize data = (ModificationSize) type;
		
		typeSelected.emit(data);
	}
}
