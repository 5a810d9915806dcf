/*
 * Lets the user pick removals to put on a sales component and existing additions to take off it,
 * holding each choice in pending lists until it is applied. The removal list comes from the
 * component's removables, less any the component already has a removal for, with its current
 * additions shown beside them. Selections arrive from the panel's minusSelected signal and the
 * chosen multiplier from typeSelected. gotDone writes all pending changes to the component and
 * emits done. Call startAddModification before any selection, because it creates the pending lists
 * and sets the component.
 */
package zennerex.gui.screens.ordering.modifyitem.removemodification;

import au.com.ordermate.persistence.Displayable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryRemovable;
import ordermate.database.inventory.Modification;
import ordermate.database.inventory.ModificationSize;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.AbstractSalesRemove;
import ordermate.database.sales.SalesAdd;
import ordermate.database.sales.SalesComponent;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class RemoveModification extends AbstractScreen
{
   private RemoveModificationPanel gui;
   private NavBar navPanel;
   private SalesComponent currentComponent;
   /**
    * Only set when advanced add/remove is on; it is copied onto each item at tap time, so picking
    * a new multiplier later does not change items already chosen.
    */
   private ModificationSize selectedAddRemoveType;
   private boolean advancedAddRemove;

   /**
    * The component's current additions, offered next to the removables so they can be taken off.
    */
   private Set pluses;
   private Set<InventoryRemovable> minuses;
   /**
    * Pending changes, recreated by each startAddModification and applied only in gotDone.
    */
   private List<SalesAdd> plussesToRemove;
   private List<AbstractSalesRemove> minusesToAdd;
   /**
    * Multiplier chosen for each addition that will be taken off, filled only in advanced mode.
    */
   private Map<SalesAdd, ModificationSize> plusSizes;
   
   public Signal done = Signals.createSignal();
   
   public RemoveModification()
   {
      gui = new RemoveModificationPanel();
      
      SystemProperty props = SystemProperty.getInstance();
      // Read once at construction, so the layout and the use of multipliers stay fixed for this
      // screen's lifetime.
      advancedAddRemove = props.isAdvancedAddRemoveEnabled();
      gui.createLayout(advancedAddRemove);
      
      navPanel = new NavBar();
      navPanel.addRight(navPanel.getOkButton());
      
      navPanel.setText(Internationalization.getLiteralFor("SELECT_INGREDIENT_TO_REMOVE"));
      
      // Handlers are connected by method name, so renaming gotMinus, gotType or gotDone breaks
      // these connections.
      gui.minusSelected.connect(this, "gotMinus");
      gui.typeSelected.connect(this, "gotType");
      navPanel.ok.connect(this, "gotDone");
   }

   public void startAddModification(SalesComponent currentComp)
   {
      currentComponent = currentComp;
      minusesToAdd = new ArrayList<>();
      plussesToRemove = new ArrayList<>();
      plusSizes = new HashMap<>();
    
      // Copied into a LinkedHashSet so removables can be dropped without touching the component's
      // own collection, while the component's order is kept.
      minuses = new LinkedHashSet<>(currentComponent.getRemovables());

      // Remove all current removals from the list of available removals
      for (AbstractSalesRemove minus : currentComponent.getCurrentMinuses())
      {
         // Each existing removal is checked against every remaining removable, and any match is
         // dropped; for example, a component that already has an onion removal is not offered
         // onion again.
         Iterator<InventoryRemovable> removableIt = minuses.iterator();
         while ( removableIt.hasNext() )
         {
            InventoryRemovable removable = removableIt.next();
            if ( minus.matches(removable) )
            {
               removableIt.remove();
            }
         }
      }
      
      pluses = new LinkedHashSet<>(currentComponent.getCurrentPluses());
      gui.setMinuses(minuses, pluses);

      if (advancedAddRemove)
      {
         gui.setAddRemoveTypes(ModificationSize.getAllRemoveTypes());
         // Reset to the default on each start, to match the freshly filled type list.
         selectedAddRemoveType = ModificationSize.getDefaultSize();
      }
      
      display();
   }
   
   /**
    * A removable becomes a sales removal toggled in minusesToAdd, and an existing addition is
    * toggled in plussesToRemove, so tapping the same button twice cancels the choice.
    */
   void gotMinus(Displayable theMinus)
   {

      if (theMinus instanceof InventoryRemovable)
      {
         // Reuses the pending instance for this removable when one exists, so the toggle below
         // finds and removes it instead of adding a second copy.
         AbstractSalesRemove remove = getRightSalesRemoveInstanceFromList( minusesToAdd, ( ( InventoryRemovable ) theMinus ) );
         if (advancedAddRemove)
            remove.setModificationSize(selectedAddRemoveType);
         toggleInList(minusesToAdd, remove);
      }
      else if (theMinus instanceof SalesAdd)
      {
         SalesAdd add = (SalesAdd) theMinus;
         if (advancedAddRemove)
            plusSizes.put(add, selectedAddRemoveType);
         toggleInList(plussesToRemove, add);
      }
      
      // With sticky plus/minus the screen stays open for more taps; otherwise the single tap is
      // applied at once.
      if (Terminal.getLocalHost().getStickyPlusMinus())
      {
         display();
      }
      else
      {
         gotDone();
      }
   }

   private <T> void toggleInList(List<T> list, T obj){
      if (list.contains(obj))
         list.remove(obj);
      else
         list.add(obj);
   }
   /**
    * Builds a fresh removal for the item, then returns the first listed one with equal label,
    * component and properties, or the fresh one if none match.
    */
   private AbstractSalesRemove getRightSalesRemoveInstanceFromList(List<AbstractSalesRemove> list, InventoryRemovable removeableItem){
      boolean freeNewItem = false; // set when a matching instance is already in the list
      AbstractSalesRemove removeItem = removeableItem.createSalesRemove( currentComponent );
      try {
         for ( AbstractSalesRemove item:list
              ) {
            // only exact matches on label, component and properties are reused
            if ( item.getLabel().equals( removeItem.getLabel() ) && item.getComponent().equals( removeItem.getComponent() ) && item.getProperties().equals( removeItem.getProperties() ) ) {
               freeNewItem = true;
               return item;
            }
         }
         return removeItem;
      }finally {
         if(freeNewItem){
            removeItem = null;
         }

      }
   }
   
   void gotType(ModificationSize theType)
   {
      selectedAddRemoveType = theType;
   }
   
   void gotDone()
   {
      // Add the selected minuses, then remove the selected pluses
      for ( AbstractSalesRemove minus : minusesToAdd )
      {
         currentComponent.addMinus(minus);
      }
      
      // Multipliers are set on each addition just before it is removed, and only for additions
      // that have one recorded.
      for ( Modification plus : plussesToRemove )
      {
         if (plusSizes.containsKey(plus))
            ((SalesAdd) plus).setModificationSize(plusSizes.get(plus));
         currentComponent.removePlus((SalesAdd) plus);
      }

      done.emit();
   }
   
   public JComponent getMainArea()
   {
      return gui;
   }

   public NavBar getNavBar()
   {
      return navPanel;
   }
}
