/*
 * Swing panel for the removal screen that shows the component's additions and removables as toggle
 * buttons in one paged scrolling grid, and in advanced mode a multiplier list beside it. Every
 * button tap is passed on as minusSelected carrying the button's data, and every multiplier pick
 * as typeSelected. createLayout must run before setMinuses or setAddRemoveTypes, because it
 * creates the models those methods fill; the multiplier model exists only in the advanced layout.
 */
package zennerex.gui.screens.ordering.modifyitem.removemodification;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.persistence.Displayable;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.database.inventory.InventoryAdd;
import ordermate.database.inventory.InventoryRemovable;
import ordermate.database.inventory.ModificationSize;
import ordermate.database.stock.usagelink.StockInventoryUsageLink;
import ordermate.gui.OrderMateThemeI;
import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.ordering.modifyitem.editcomponent.EditComponent;

class RemoveModificationPanel extends JPanel implements ActionListener
{

   private DefaultScrollPaneModel minuses;
   private CustomScrollPane minusPane;
   private DataScrollPaneModel addRemoveTypes;
   private CustomScrollPane addRemoveTypesPane;

   /**
    * Carries either an inventory removable or an existing addition; the receiving screen tells
    * them apart by type.
    */
   public final Signal< Displayable, ?, ?, ?, ? > minusSelected = Signals.createSignal( Displayable.class, "theMinus" );
   public final Signal typeSelected = Signals.createSignal( ModificationSize.class, "theType" );

   /**
    * The grid is 20 columns by one row; in advanced mode the multiplier list takes the last 3
    * columns and the buttons take the other 17.
    */
   private static final int GRAPH_LAYOUT_WIDTH = 20;
   private static final int ADV_REMOVE_WIDTH = 3;

   public RemoveModificationPanel()
   {
      setLayout(new GraphPaperLayout(new Dimension(GRAPH_LAYOUT_WIDTH, 1)));
   }

   public void createLayout(boolean advancedAddRemove)
   {
      if (advancedAddRemove)
      {
         minuses = new DefaultScrollPaneModel(ADV_REMOVE_WIDTH, 5);
         minusPane = new CustomScrollPane(minuses);
         minusPane.setEmptyMessage(Internationalization.getLiteralFor("THERE_ARE_NO_MINUSES_FOR_THIS_ITEM"));
         // Covers columns 0 to 16, leaving columns 17 to 19 for the multiplier list placed below.
         add(new NameDecorator(minusPane, "minuses"), new Rectangle(0, 0, GRAPH_LAYOUT_WIDTH - ADV_REMOVE_WIDTH, 1));

         addRemoveTypes = new DataScrollPaneModel(1, 5);
         // Multiplier picks go through gotType, which casts them and re-emits them as
         // typeSelected.
         addRemoveTypes.objectSelected.connect(this, "gotType");
         addRemoveTypesPane = new CustomScrollPane(addRemoveTypes);
         addRemoveTypesPane.setBorder(new TitledBorder(Internationalization.getLiteralFor("MULTIPLIER") + ":"));
         add(new NameDecorator(addRemoveTypesPane, "types"), new Rectangle(GRAPH_LAYOUT_WIDTH - ADV_REMOVE_WIDTH, 0, ADV_REMOVE_WIDTH, 1));
      }
      else
      {
         minuses = new DefaultScrollPaneModel(4, 5);
         minusPane = new CustomScrollPane(minuses);
         minusPane.setEmptyMessage(Internationalization.getLiteralFor("THERE_ARE_NO_MINUSES_FOR_THIS_ITEM"));
         add(new NameDecorator(minusPane, "minuses"), new Rectangle(0, 0, GRAPH_LAYOUT_WIDTH, 1));
      }
   }

   /**
    * Additions are built first and removables are appended after them, so additions always lead
    * the grid; passing this panel as the listener sends every button's clicks to actionPerformed.
    */
   public void setMinuses(Collection<? extends InventoryRemovable> minusList, Collection<InventoryAdd> pluses)
   {
      // Create the plus buttons first, then the minus buttons
      List<NameDecorator> buttons = DataScrollPaneModel.createToggleButtons(pluses, null, this, false);

      // Colour the plus buttons
      for (NameDecorator decorator : buttons)
      {
         CustomToggleButton plusButton = (CustomToggleButton) decorator.getDecorateComponent();
         // Only the addition buttons get the addition colour, which sets them apart from the
         // removal buttons.
         OrderMateThemeI.Helper.setButtonColour(plusButton, plusButton.getForeground(), EditComponent.PLUS_COLOR);
      }
      
      List<NameDecorator> minusButtons = DataScrollPaneModel.createToggleButtons(minusList, null, this, false);
      for (NameDecorator decorator : minusButtons)
      {
         CustomToggleButton button = (CustomToggleButton) decorator.getDecorateComponent();

         Displayable disp = button.getData();
         // Stock usage links show their short name on the button instead of the default text.
         if (disp instanceof StockInventoryUsageLink)
         {
            String name = ( ( StockInventoryUsageLink ) disp ).getShortName();
            button.setText(name);
         }
      }
      
      buttons.addAll(minusButtons);
      minuses.setItems(buttons);
      
      // Returns to the first page after each refill, so a page number from an earlier list is not
      // kept.
      minusPane.displayPage(0);
   }

   public void setAddRemoveTypes(List theTypes)
   {
      // Works only after createLayout(true), since addRemoveTypes is created only in the advanced
      // layout.
      addRemoveTypes.setItems(theTypes, true, true, true);
   }

   /**
    * Reacts only to toggle buttons and emits the data of whichever button was tapped, whether
    * addition or removal.
    */
   public void actionPerformed( ActionEvent e )
   {
      if (e.getSource() instanceof CustomToggleButton)
      {
         CustomToggleButton source = (CustomToggleButton) e.getSource();
         Displayable data = source.getData();
         minusSelected.emit( data );
      }
   }

   void gotType(Displayable type){
      ModificationSize data = (ModificationSize) type;
      typeSelected.emit(data);
   }
}
