/*
 * Screen for adding extra ingredients to one sales component and for taking back ingredients
 * already removed from it. startAddModification builds the offer from the unit's pluses not yet
 * applied, together with the component's current minuses, then displays the screen. Whether
 * selections are applied at once or collected and applied on OK depends on the local terminal's
 * sticky plus/minus setting; in the collected case a credit-limit check runs first. Every exit
 * reports completion through the done signal.
 */
package zennerex.gui.screens.ordering.modifyitem.addmodification;

import au.com.ordermate.util.Price;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.finance.CreditLimited;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryAdd;
import ordermate.database.inventory.Modification;
import ordermate.database.inventory.ModificationSize;
import ordermate.database.misc.SystemProperty;
import ordermate.database.sales.AbstractSalesRemove;
import ordermate.database.sales.Account;
import ordermate.database.sales.SalesAdd;
import ordermate.database.sales.SalesComponent;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.payment.transactions.CreditLimitPanel;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class AddModification extends AbstractScreen {
    private AddModificationPanel gui;
    private NavBar navPanel;
    private SalesComponent currentComponent;
    /**
     * Pluses still available to add; current minuses are kept separately in minuses.
     */
    private Set<InventoryAdd> pluses;
    private Set<AbstractSalesRemove> minuses;
    private ModificationSize selectedAddRemoveType;
    /**
     * Read once from system properties in the constructor; it decides the panel layout and whether
     * a size is stamped on each selection.
     */
    private boolean advancedAddRemove;
    /**
     * Pending selections in sticky mode, applied only by gotDone; each startAddModification
     * replaces them with empty lists.
     */
    private List<InventoryAdd> plussesToAdd;
    private List<AbstractSalesRemove> minusesToRemove;
    public Signal done;

    public AddModification()
    {
        done = Signals.createSignal();
        gui = new AddModificationPanel();
        SystemProperty props = SystemProperty.getInstance();
        advancedAddRemove = props.isAdvancedAddRemoveEnabled();
        gui.createLayout(advancedAddRemove);
        navPanel = new NavBar();
        navPanel.addRight(navPanel.getOkButton());
        navPanel.setText(Internationalization.getLiteralFor("SELECT_AN_INGREDIENT_TO_ADD"));
        gui.plusSelected.connect(this, "gotPlus");
        gui.typeSelected.connect(this, "gotType");
        navPanel.ok.connect(this, "gotDone");
    }

    public void startAddModification(SalesComponent currentComp)
    {
        currentComponent = currentComp;
        plussesToAdd = new ArrayList<>();
        minusesToRemove = new ArrayList<>();
        // The LinkedHashSet keeps the unit's order while dropping pluses already on the component;
        // for example, unit pluses A, B, C with B already added offers A and C.
        pluses = new LinkedHashSet<>(currentComponent.getUnit().getPluses());
        final Iterator<SalesAdd> currentPluses = currentComponent.getCurrentPluses().iterator();
        while (currentPluses.hasNext()) {
            pluses.remove(currentPluses.next().getInventoryAdd());
        }
        // Current minuses are offered as well, so choosing one undoes that removal through
        // removeMinus.
        minuses = new LinkedHashSet<>(currentComponent.getCurrentMinuses());
        gui.setPluses(pluses, minuses);
        if (advancedAddRemove) {
            gui.setAddRemoveTypes(ModificationSize.getAllAddTypes());
            // Each start resets the size to the default, so a choice from an earlier session does
            // not carry over.
            selectedAddRemoveType = ModificationSize.getDefaultSize();
        }
        display();
    }

    void gotPlus(Modification thePlus)
    {
        if (advancedAddRemove) {
            // The size is stamped on the modification at selection time, so changing the type
            // afterwards affects only later selections.
            thePlus.setModificationSize(selectedAddRemoveType);
        }
        if (Terminal.getLocalHost().getStickyPlusMinus()) {
            if (thePlus instanceof InventoryAdd) {
                // Selecting the same entry twice cancels it, giving toggle behaviour.
                if (plussesToAdd.contains(thePlus)) {
                    plussesToAdd.remove(thePlus);
                } else
                    plussesToAdd.add((InventoryAdd) thePlus);
            } else if (thePlus instanceof AbstractSalesRemove) {
                AbstractSalesRemove salesRemove = (AbstractSalesRemove) thePlus;
                if (minusesToRemove.contains(salesRemove)) {
                    minusesToRemove.remove(salesRemove);
                } else
                    minusesToRemove.add(salesRemove);
            } else
                OrderMate.LOG.error("Unhandled type : " + thePlus.getClass().getSimpleName()
                        + ", could not add in AddModification", new Exception());
            // Redisplay keeps the screen open for more selections until OK is pressed.
            display();
        } else {
            if (thePlus instanceof InventoryAdd) {
                currentComponent.addPlus((InventoryAdd) thePlus);
            } else if (thePlus instanceof AbstractSalesRemove) {
                currentComponent.removeMinus((AbstractSalesRemove) thePlus);
            } else
                OrderMate.LOG.error("Unhandled type : " + thePlus.getClass().getSimpleName()
                        + ", could not add in AddModification", new Exception());
            // Without sticky mode a single selection is applied straight away and ends the screen.
            done.emit();
        }
    }

    void gotType(ModificationSize theType)
    {
        selectedAddRemoveType = theType;
    }

    void gotDone()
    {
        // If the credit dialog refuses, nothing is applied and the screen stays open.
        if (!checkOversell()) {
            return;
        }
        Iterator plusIterator = plussesToAdd.iterator();
        while (plusIterator.hasNext()) {
            Modification plus = (Modification) plusIterator.next();
            currentComponent.addPlus((InventoryAdd) plus);
        }
        Iterator minusIterator = minusesToRemove.iterator();
        while (minusIterator.hasNext()) {
            Modification minus = (Modification) minusIterator.next();
            currentComponent.removeMinus((AbstractSalesRemove) minus);
        }
        done.emit();
    }

    @Override
    public JComponent getMainArea()
    {
        return gui;
    }

    public NavBar getNavBar()
    {
        return navPanel;
    }

    /**
     * Sums the modification prices of the pending pluses and multiplies by the item's quantity;
     * for example, pluses at 0.50 and 1.00 on a quantity of 3 give 4.50. Pending minuses add
     * nothing to the total, and accounts that are not CreditLimited always pass.
     */
    private boolean checkOversell()
    {
        Account account = currentComponent.getSalesItem().getAccount();
        if (account instanceof CreditLimited) {
            Price total = Price.ZERO_DOLLAR;
            for (InventoryAdd nextAdd : plussesToAdd) {
                total = total.add(nextAdd.getModificationPrice());
            }
            total = total.multiply(currentComponent.getSalesItem().getQuantity());
            if (((CreditLimited) account).exceedsCreditLimit(total)) {
                // Over the limit, the dialog's answer decides whether the pending changes may go
                // ahead.
                return CreditLimitPanel.doCreditLimitDialog((CreditLimited) account, total, account.getLabel(), true);
            }
        }
        return true;
    }
}
