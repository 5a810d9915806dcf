/*
 * Drawer panel of toggle buttons for choosing payment types, laid out in at most two columns under
 * a localized "select payment types" title. The choices are built once at construction.
 * getSelectedFinanceUnits returns whichever units are currently toggled, and
 * setSelectedFinanceUnit selects exactly one.
 */
package zennerex.gui.screens.admin.closedaccounts.closedaccountslist;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ordermate.database.finance.transactions.FinanceUnit;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.components.SelectableToggleDrawerPanel;

public class PaymentTypeDrawerPanel extends SelectableToggleDrawerPanel {

    public PaymentTypeDrawerPanel() {

        super(getFilterUnits(), FinanceUnit.class);

        setTitle(Internationalization.getLiteralFor("SELECT_PAYMENT_TYPES") + ":");
    }

    public List getSelectedFinanceUnits(){
        return getSelectedObjects();
    }

    protected Dimension getInitialSize() {
        return new Dimension(300,500);
    }

    public void setSelectedFinanceUnit(FinanceUnit type){
        setSelectedObjects(Collections.singletonList(type));
    }

    protected int getMaxColumns() {
        return 2;
    }

    /**
     * Tipable units come first and web units after. Nothing removes duplicates, so a unit in both
     * lists is offered twice.
     */
    private static List<FinanceUnit> getFilterUnits(){
        List<FinanceUnit> units = new ArrayList<FinanceUnit>(FinanceUnit.getTipableUnits());

        units.addAll(FinanceUnit.getWebUnits());

        return units;
    }
}
