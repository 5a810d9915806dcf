/*
 * Shows debtor groups as selectable toggles in a paged drawer with 6 rows per page and at most 4
 * columns. The superclass receives every group at construction. The group list kept here is cached
 * separately and reloaded lazily; each reload also starts a fresh, empty selection list. refresh
 * forces a reload, and reset clears the selection without reloading the groups.
 */
package zennerex.gui.screens.debtor.components;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import ordermate.database.finance.debtors.group.DebtorGroup;

import zennerex.guikit.components.SelectableToggleDrawerPanel;

/**
 * A Drawer panel that shows a list of DebtorGroups for Zennerex
 *
 */
public class DebtorGroupDrawerPanel extends SelectableToggleDrawerPanel {
    private List debtorGroups;
    
    private final static int ROWS = 6;
    private final static int MAX_COLUMNS = 4;
    
    /**
     * Creates an instance, with debtorGroups set to null;
     *
     */
    public DebtorGroupDrawerPanel() {
        super(DebtorGroup.getAllDebtorGroups(), DebtorGroup.class);
        setTitle("Select debtor group");
    }

    protected Dimension getInitialSize() {
        // Widens by 150 pixels for each column after the first. For example, 4 columns give 200 +
        // 150 * 3 = 650 pixels wide by 500 high.
        final int width = 200 + 150 * (getColumns()-1);
        return new Dimension(width, 500);
    }
    
    public List getDebtorGroups() {
        getObjectList();
        // The groups are queried only when nothing is cached. Whenever that happens, the selection
        // list is replaced with an empty one.
        if (debtorGroups == null) {
            debtorGroups = DebtorGroup.getAllDebtorGroups();
            selectedObjectList = new ArrayList();
        }
        return debtorGroups;
    }
    
    public int getLoadDebtorGroupCount() {
        return DebtorGroup.getAllDebtorGroupCount();
    }
    
    public void refresh() {
        // Dropping the cache makes the following call query the groups again and also empty the
        // selection.
        debtorGroups = null;
        getDebtorGroups();
    }
    
    public void reset() {
        selectedObjectList = new ArrayList();
        clearSelection();
    }
    
    protected int getMaxColumns() {
        return MAX_COLUMNS;
    }
    
    protected int getRowsPerPage() {
        return ROWS;
    }
}
