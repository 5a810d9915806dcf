/*
 * Runs the administration screen for arranging tables into sections (table groups), choosing a
 * classic list panel or a graphical panel from the local terminal's layout mode. start builds the
 * panel and nav bar, wires their signals to the got handlers, then locks the current section for
 * the logged-in user. Most editing handlers first reload the section's sync state, refresh the
 * interface lock and return unless this user holds the lock, so edits only reach a section the
 * user has locked. lastTableGroup and anythingChanged track the locked section and its unsaved
 * edits; selection changes and onEnd save and unlock it.
 */
package zennerex.gui.screens.admin.tablesetup;

import au.com.ordermate.gui.DummyGUIHandler;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.StringUtils;
import au.com.ordermate.util.image.ColourWheel;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.hardware.GTL;
import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.database.misc.SystemProperty;
import ordermate.database.tables.LogicalTable;
import ordermate.database.tables.PhysicalTable;
import ordermate.database.tables.TableGroup;
import ordermate.database.users.User;
import ordermate.gui.DisplayableObjectWrapper;
import ordermate.integration.onlinesales.OnlineOrderIntegrator;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.tablelayout.AbstractTableDisplayPanel;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.Dialogs;

/**
 * Implementation of the table setup screen.
 */
public class TableSetup extends AbstractScreen {

    
    // Signals
    
    public final Signal back = Signals.createSignal();
    
    
    // Members
    
    /** The graphical table layout mode. */
    private GTL gtl;
    
    /** The setup panel. */
    private AbstractTableSetupPanel setupPanel;
    
    /** The nav. */
    private TableSetupNavBar nav;
    
    /** The last table group. */
    private TableGroup lastTableGroup = null;
    
    /** The anything changed. */
    private boolean anythingChanged = false;
    
    
    /**
     * Start.
     * 
     * @param toSelect the to select
     */
    public void start(TableGroup toSelect) {
        // Builds the panel, nav bar and lock first, so the chosen group is selected on a panel
        // that already exists; a null toSelect keeps the group that start picked.
        start();
        
        if (toSelect != null) {
            setSelectedTableGroup(toSelect);
        }
    }
    
    /**
     * Start.
     */
    public void start() {
        // Read on every start, so the restart at the end of gotSwitchMode picks up the mode just
        // saved to the terminal.
        gtl = Terminal.getLocalHost().getGtl();
        
        // Setup appropriate panel for display mode
        if (GTL.None == gtl) {
            setupPanel = new ClassicTableSetupPanel();
            
        } else {
            // Every mode other than GTL.None gets the graphical panel, which receives the mode;
            // None uses the classic panel.
            setupPanel = new GraphicalTableSetupPanel(gtl);
        }

        // Each handler is named by a string, so renaming a got method means changing its string
        // here too.
        setupPanel.createTableGroupPressed.connect(this,
                "gotCreateTableGroupPressed");
        setupPanel.deleteTableGroupPressed.connect(this,
                "gotDeleteTableGroupPressed");
        setupPanel.createTable.connect(this, "gotCreateTable");
        setupPanel.deleteTable.connect(this, "gotDeleteTable");
        setupPanel.editTable.connect(this, "gotEditTable");
        setupPanel.editTableGroupPressed.connect(this,
                "gotEditTableGroupPressed");
        setupPanel.tableGroupSelected.connect(this, "gotTableGroupSelected");
        setupPanel.tableGroupUnlocked.connect(this, "gotTableGroupUnlocked");
        setupPanel.tablesMoved.connect(this, "gotTablesMoved");
        setupPanel.preMove.connect(this, "gotPreMove");
        
        // A new nav bar is built on each start, since onEnd drops the old one and its buttons
        // depend on the mode.
        nav = new TableSetupNavBar(gtl);
        nav.back.connect(this, "gotBack");
        nav.switchMode.connect(this, "gotSwitchMode");
        nav.gridMode.connect(this, "gotGridMode");
        nav.switchPalette.connect(this, "gotSwitchPalette");
        nav.loadPermanentPositionsPressed.connect(this,
                "gotLoadPermanentPositionsPressed");
        nav.resetDailyPressed.connect(this, "gotResetDailyPressed");
        nav.savePermanentPositionsPressed.connect(this,
                "gotSavePermanentPositionsPressed");
        
        // Lock the default section (try to anyway)
        lastTableGroup = setupPanel.getCurrentTableGroup();
        // With no current group on the panel, the first group is used, so at least one group must
        // exist.
        if (null == lastTableGroup) {
            lastTableGroup = setupPanel.getTableGroups().get(0);
        }

        User loginUser = LoginManager.getInstance().getUser();
        // The lock can fail when another user holds it; the interface is then locked instead of
        // the screen stopping.
        boolean lockSucceeded = lastTableGroup
                .lock(loginUser);
        setupPanel.setInterfaceLocked(!lockSucceeded);
        
        display();
    }
    
    /**
     * Pick table position.
     * 
     * @return the point
     */
    private Point pickTablePosition() {
        
        // A blank table is built only to read the default table image size.
        PhysicalTable templateTable = new PhysicalTable();
        
        int tableWidth = templateTable.getTableImageWidth();
        int tableHeight = templateTable.getTableImageHeight();
        
        int backgroundWidth = lastTableGroup.getBackgroundImageWidth();
        int backgroundHeight = lastTableGroup.getBackgroundImageHeight();
        
        int margin = 10;
        int tableGap = 45;
        
        // Spacing is one table image plus the gap. The returned coordinates are taken modulo the
        // background size, so rows that run past the bottom wrap back onto the image.
        int tableSpacingX = (tableWidth + tableGap);
        int tableSpacingY = (tableHeight + tableGap);
        
        // Work out how many tables we have
        int numTables = lastTableGroup.getTables().size();
        
        // Work out how many tables will fit in a line (taking into account
        // margins)
        int spotsPerRow = (backgroundWidth - 2 * margin) / tableSpacingX;
        
        // Then use this to place the table in the correct X position
        int row = numTables / spotsPerRow; // Number of rows
        // Example: a table 80 wide gives spacing 125; on an 800-wide background spotsPerRow is
        // (800 - 20) / 125 = 6, so with 7 tables the new one goes to row 1, column 1, at x = 10 +
        // 125 = 135. A background narrower than two margins plus one spacing gives zero spots per
        // row, and the division throws ArithmeticException.
        int col = numTables % spotsPerRow; // Number of the column
        
        // Work out the position
        return new Point( (margin + col * tableSpacingX) % backgroundWidth,
                (margin + row * tableSpacingY) % backgroundHeight);
    }
    
    /**
     * Got create table.
     * 
     * @param protoType the proto type
     */
    void gotCreateTable(PhysicalTable protoType) {
        // Reloading the sync state and interface lock first means a lock taken or dropped
        // elsewhere is seen before editing; without the lock the call does nothing.
        lastTableGroup.reloadSyncState();
        updateInterfaceLock();
        if (!lastTableGroup.isLocked(LoginManager.getInstance().getUser())) {
            return;
        }
        
        // -1 in either coordinate marks a prototype with no position, so the next grid slot is
        // chosen; a placed prototype keeps its coordinates.
        if ( (protoType.getX() == -1) || (protoType.getY() == -1)) {
            Point newPos = pickTablePosition();
            protoType.setX(newPos.x);
            protoType.setY(newPos.y);
        }
        
        String name = null;
        // Only tables that can be ordered to get a generated name; the rest get an empty name.
        if (protoType.isCanOrderTo()) {
            name = lastTableGroup.generateTableName();
        } else {
            name = "";
        }

        protoType.setName(name);
        
        // Saved at once, so the new table persists even if the screen is left later; the flag
        // still makes the next selection change or onEnd save the group again.
        lastTableGroup.createTable(protoType);
        lastTableGroup.save();
        setupPanel.refresh();
        
        anythingChanged = true;
    }
    
    /**
     * Got pre move.
     */
    void gotPreMove() {
        // Only refreshes the lock display and repaints; it cannot stop the move.
        lastTableGroup.reloadSyncState();
        updateInterfaceLock();
        setupPanel.repaint();
    }
    
    /**
     * Got delete table.
     * 
     * @param table the table
     */
    void gotDeleteTable(LogicalTable table) {
        // Same lock check as gotCreateTable. The removal is not saved here; the flag makes the
        // next selection change or onEnd save the group.
        lastTableGroup.reloadSyncState();
        updateInterfaceLock();
        if (!lastTableGroup.isLocked(LoginManager.getInstance().getUser())) {
            return;
        }
        
        lastTableGroup.removeTable(table);
        setupPanel.refresh();
        
        anythingChanged = true;
    }
    
    /**
     * Got table group selected.
     */
    void gotTableGroupSelected() {
        TableGroup selectedTableGroup = setupPanel.getCurrentTableGroup();
        User loginUser = LoginManager.getInstance().getUser();
        
        // Null only after gotDeleteTableGroupPressed has cleared it.
        if (null != lastTableGroup) {
            
            // Save if changes
            if (anythingChanged) {
                lastTableGroup.save();
            }
            
            // Unlock the oldTabGroup
            if (lastTableGroup.isLocked(loginUser)) {
                // Only a lock held by this user is released; another user's lock is left alone.
                lastTableGroup.unlock();
            }
        }
        
        // And lock the new tableGroup
        selectedTableGroup.lock(loginUser);
        // The result of lock above is ignored; updateInterfaceLock reads the real state and locks
        // the interface if another user holds the section. The change flag starts over for the new
        // group.
        anythingChanged = false;
        lastTableGroup = selectedTableGroup;
        
        updateInterfaceLock();
    }
    
    /**
     * Update interface lock.
     */
    private void updateInterfaceLock() {
        // Prompt to lock or clear lock message
        if (!lastTableGroup.isLocked()) {
            // isLocked with no argument asks whether anyone holds the lock; when nobody does, the
            // interface shows a prompt with a Lock button.
            setupPanel.setInterfaceLocked(true,
                    "Section must be locked to edit", "Lock");
        } else {
            // Someone holds the lock, so the interface opens only if that is the logged-in user.
            boolean lockedByUs = lastTableGroup.isLocked(LoginManager.getInstance().getUser());
            setupPanel.setInterfaceLocked(!lockedByUs);
        }
    }
    
    /**
     * Got table group unlocked.
     */
    void gotTableGroupUnlocked() {
        // Calls relock on the panel's current group for the logged-in user, then redraws with the
        // new state.
        setupPanel.getCurrentTableGroup().relock(
                LoginManager.getInstance().getUser());
        setupPanel.refresh();
    }
    
    /**
     * Got tables moved.
     */
    void gotTablesMoved() {
        // Moves are not saved here; the flag makes the next selection change or onEnd save the
        // group.
        anythingChanged = true;
    }
    
    /**
     * Got create table group pressed.
     */
    void gotCreateTableGroupPressed() {
        lastTableGroup.reloadSyncState();
        updateInterfaceLock();
        if (!lastTableGroup.isLocked(LoginManager.getInstance().getUser())) {
            return;
        }
        
        // The new section is saved at once with a sequence one above the current maximum, so it
        // follows every existing section.
        TableGroup newSection = new TableGroup(TableGroup
                .generateTableGroupName());
        newSection.setSequence(TableGroup.getMaxSequence() + 1);
        newSection.save();
        setupPanel.addTableGroup(newSection);
        setupPanel.setCurrentTableGroup(newSection);
        anythingChanged = true;
    }
    
    /**
     * Got delete table group pressed.
     */
    void gotDeleteTableGroupPressed() {
        lastTableGroup.reloadSyncState();
        updateInterfaceLock();
        if (!lastTableGroup.isLocked(LoginManager.getInstance().getUser())) {
            return;
        }
        
        TableGroup currentTableGroup = setupPanel.getCurrentTableGroup();
        
        if (currentTableGroup != null) {
            int numTables = currentTableGroup.getTables().size();
            
            // Only empty sections can be deleted, and only after the user confirms; a section with
            // tables gets an explanatory dialog instead.
            if (numTables == 0) {
                if (Dialogs
                        .displayChoiceDialog("Are you sure you wish to delete "
                                + "\"" + currentTableGroup + "\"?",
                                "Confirm section delete", "Yes", "No", true)) {
                    currentTableGroup.delete();
                    // The removal selects another section; the deleted one is not saved or unlocked.
                    lastTableGroup = null;
                    setupPanel.removeCurrentTableGroup();
                    setupPanel.refresh();
                    anythingChanged = true;
                }
            } else { // Cannot remove sections containing tables
                Dialogs.displayOkDialog("Cannot remove "
                        + "section containing tables.", "Cannot remove section");
            }
        }
    }
    
    /**
     * Got edit table.
     * 
     * @param tableToEdit the table to edit
     */
    void gotEditTable(LogicalTable tableToEdit) {
        lastTableGroup.reloadSyncState();
        updateInterfaceLock();
        if (!lastTableGroup.isLocked(LoginManager.getInstance().getUser())) {
            return;
        }
        
        // Old name and orderable flag are kept to detect an edit and to restore the flag if the
        // new name is rejected.
        String oldName = tableToEdit.getPrimaryPhysicalTable().getName();
        boolean oldOrderable = tableToEdit.getPrimaryPhysicalTable()
                .isCanOrderTo();
        
        EditPhysicalTablePanel editPanel = new EditPhysicalTablePanel(tableToEdit
                .getPrimaryPhysicalTable());
        
        boolean okPressed = Dialogs.displayDialog(editPanel, "Edit table",
                "OK", "Cancel", true, true, true);
        
        if (okPressed) {
            // The entered name passes through cleanStringForSQL before it is compared and stored.
            String newName = StringUtils.cleanStringForSQL(editPanel.getName());
            
            // If nothing has changed, there's no need to update
            if (!newName.equals(oldName) ||
                    editPanel.isCanOrderTo() != oldOrderable) {
            
                // Assume everything is OK until we know otherwise
                boolean nameValid = true;
                
                // Thrown in some checking for the dynamic tables
                if (editPanel.isCanOrderTo()) {
                    // The table's flag is cleared before isValidNewTableName runs, so the check
                    // sees this table as not orderable; the flag is then set from the panel or
                    // restored to its old value.
                    tableToEdit.getPrimaryPhysicalTable().setCanOrderTo(false);
                    nameValid = setupPanel.getCurrentTableGroup()
                            .isValidNewTableName(newName);
                }
                
                // If everything is OK, proceed normally
                if (nameValid) {
                    tableToEdit.getPrimaryPhysicalTable().setCanOrderTo(
                            editPanel.isCanOrderTo());
                    tableToEdit.getPrimaryPhysicalTable().setName(newName);
                    setupPanel.refresh();
                    
                } else { // Otherwise, notify user and leave the data untouched
                    tableToEdit.getPrimaryPhysicalTable().setCanOrderTo(oldOrderable);
                    Dialogs.displayOkDialog("Name \"" + newName
                            + "\" is already taken. Please choose another.",
                            "Can't edit table");
                }
            }
            
            // The image path is applied even when the name was rejected, since it sits outside the
            // name check.
            tableToEdit.getPrimaryPhysicalTable().setTableImagePath(
                    editPanel.getTableImagePath());
            
            // Assume that, even if the user changed no fields (but saved), they
            // intended to do something, so set anythingChanged to true
            anythingChanged = true;
        }
    }
    
    /**
     * Got edit table group pressed.
     */
    void gotEditTableGroupPressed() {
        // Same lock check as gotCreateTable; the edits then go to the panel's current group.
        lastTableGroup.reloadSyncState();
        updateInterfaceLock();
        if (!lastTableGroup.isLocked(LoginManager.getInstance().getUser())) {
            return;
        }
        TableGroup currentTableGroup = setupPanel.getCurrentTableGroup();
        String oldName = currentTableGroup.getName();
        // Old values let each field be set and flagged only when it actually changed.
        String oldTableIm = currentTableGroup.getTableImageName();
        String oldBackgroundIm = currentTableGroup.getBackgroundImage();
        
        EditTableGroupPanel editPanel = new EditTableGroupPanel(
                currentTableGroup, gtl);
        
        boolean okPressed = Dialogs.displayDialog(editPanel, "Edit Table",
                "OK", "Cancel", true, true, true);
        
        if (okPressed) {
            String newName = StringUtils.cleanStringForSQL(editPanel.getName());
            
            if (!newName.equals(oldName)) {
                // A taken name shows a dialog and leaves the name as it was; the image changes
                // below still apply.
                if (TableGroup.isValidNewSectionName(newName,
                        currentTableGroup)) {
                    
                    currentTableGroup.setName(newName);
                    anythingChanged = true;
                } else {
                    Dialogs.displayOkDialog("Name \"" + newName
                            + "\" is already taken. Please choose another.",
                            "Can't edit section");
                }
            }
            
            // Table and background images exist only in graphical modes, so classic mode skips
            // them.
            if (!GTL.None.equals(gtl)) {
                String newTableIm = editPanel.getTableImageFile();
                String newBackgroundIm = editPanel.getBackgroundImageFile();
                // Update the table and background images if they changed
                if (!newTableIm.equals(oldTableIm)) {
                    currentTableGroup.setTableImageName(newTableIm);
                    anythingChanged = true;
                }
                if (!newBackgroundIm.equals(oldBackgroundIm)) {
                    currentTableGroup.setBackgroundImage(newBackgroundIm);
                    anythingChanged = true;
                }
            }
            // Refreshed on every OK, even when nothing changed.
            setupPanel.refresh();
        }
    }
    
    /**
     * Got load permanent positions pressed.
     */
    void gotLoadPermanentPositionsPressed() {
        lastTableGroup.reloadSyncState();
        updateInterfaceLock();
        if (!lastTableGroup.isLocked(LoginManager.getInstance().getUser())) {
            return;
        }
        
        // Ask the user to confirm
        if (Dialogs.displayChoiceDialog("Load permanent table positions?",
                "Load table positions", "Yes", "No", true)) {
            
            // Positions are restored through the group's helper and saved at once, unlike moves,
            // which wait for the change flag.
            setupPanel.getCurrentTableGroup().getHelper()
                    .restorePermanentPositions();
            
            lastTableGroup.save();
            setupPanel.refresh();
            
            Dialogs.displayOkDialog("Permanent table " + "positions restored.",
                    "Table positions restored");
            
        }
    }
    
    /**
     * Got reset daily pressed.
     * 
     * @param resetDaily the reset daily
     */
    void gotResetDailyPressed(Boolean resetDaily) {
        lastTableGroup.reloadSyncState();
        updateInterfaceLock();
        if (!lastTableGroup.isLocked(LoginManager.getInstance().getUser())) {
            return;
        }
        
        // Unboxing throws on null; the nav bar emits isSelected, which is never null.
        boolean dailyReset = resetDaily;
        // A system-wide setting saved at once, yet still gated on holding this section's lock.
        SystemProperty.getInstance().setTablePositionsRevert(resetDaily);
        SystemProperty.getInstance().save();
        if (dailyReset) {
            Dialogs.displayOkDialog("Table positions will "
                    + "automatically reset each day.", "Daily reset enabled");
        } else {
            Dialogs.displayOkDialog("Table positions will not automatically reset.",
                    "Daily reset disabled");
        }
    }
    
    /**
     * Got save permanent positions pressed.
     */
    void gotSavePermanentPositionsPressed() {
        
        lastTableGroup.reloadSyncState();
        updateInterfaceLock();
        if (!lastTableGroup.isLocked(LoginManager.getInstance().getUser())) {
            return;
        }
        
        // Ask the user to confirm
        if (Dialogs.displayChoiceDialog("Save permanent table positions?",
                "Save table positions", "Yes", "No", true)) {
            
            // Saved by the group directly, without touching anythingChanged.
            setupPanel.getCurrentTableGroup().savePermanentPositions();
            
            Dialogs.displayOkDialog("Permanent table " + "positions saved.",
                    "Table positions saved");
            
            // With third-party online ordering enabled, the online menu is resynced after the
            // positions are saved.
            if (OnlineOrderIntegrator.getInstance()
                    .isThirdPartyOnlineOrderingEnabled()) {
                OrderMate.LOG.info("Going to try sync tables!");
                OnlineOrderIntegrator.getInstance().syncThirdPartyOnlineMenu(
                        new DummyGUIHandler(), false, true, false);
            }
        }
    }
    
    @Override
    public JComponent getMainArea() {
        // Null before the first start, since the panel is created there.
        return setupPanel;
    }
    
    /**
     * On end.
     */
    private void onEnd() {
        
        // Saves only a group this user has locked and changed, recording a tables-update message
        // first; a locked but unchanged group is just unlocked.
        TableGroup group = setupPanel.getCurrentTableGroup();
        User loginUser = LoginManager.getInstance().getUser();
        if (group != null && group.isLocked(loginUser)) {
            // Save if changes and locked by us
            if (anythingChanged) {
                SystemCurrentInfo
                        .setTablesUpdate("Table group edited " + group);
                group.save();
            }
            
            group.unlock();
        }
        
        // getNavBar returns null from here until start builds a new bar.
        nav = null;
    }
    
    /**
     * Got back.
     */
    void gotBack() {
        // Saves and unlocks before the back signal, so listeners run with no lock held by this
        // screen.
        onEnd();
        back.emit();
    }
    
    /**
     * Got switch mode.
     * 
     * @param mode the mode
     */
    void gotSwitchMode(GTL mode) {
        // The current group is saved and unlocked before the mode changes, because start then
        // builds a new panel and locks again.
        onEnd();
        Terminal localTerminal = Terminal.getLocalHost();
        localTerminal.setGtl(mode);
        localTerminal.save();
        // Whether a linked table's bounding box covers all its tables follows the new mode's
        // arrange-on-join setting.
        LogicalTable.setBoundingBoxIncludesAllTables(mode
                .isArrangeOnJoin());
        // Lets table display panels react to the terminal change before this screen restarts.
        AbstractTableDisplayPanel.terminalChanged.emit();
        start();
    }
    
    /**
     * Got switch palette.
     */
    void gotSwitchPalette() {
        List<Displayable> wrappers = new ArrayList<>();
        // Each palette is offered with a swatch icon, built once and then read from the IconLoader
        // cache under the palette name plus _swatch.
        for (ColourWheel.Palette palette : ColourWheel.Palette.values()) {
            DisplayableObjectWrapper<ColourWheel.Palette> paletteWrap = new DisplayableObjectWrapper<>(
                    palette, palette.name());
            // generate a colour wheel to represent the palette
            String name = palette.name() + "_swatch";
            if (IconLoader.getCached(name) == null) {
                ColourWheel wheel = new ColourWheel(36, palette);
                ImageIcon imageIcon = wheel.makeSwatch();
                IconLoader.put(name, imageIcon);
            }

            paletteWrap.setIcon(name);
            wrappers.add(paletteWrap);
        }
        
        @SuppressWarnings("unchecked")
        DisplayableObjectWrapper<ColourWheel.Palette> picked = (DisplayableObjectWrapper<ColourWheel.Palette>) Dialogs
                .displaySelectionDialog("Choose a colour palette for links",
                        wrappers);
        // Null means the dialog closed without a choice, and the terminal keeps its palette.
        if (picked != null) {
            Terminal terminal = Terminal.getLocalHost();
            // Stored on the local terminal rather than a section, so no section lock is checked.
            terminal.setPalette(picked.getWrappedObject());
            terminal.save();
            AbstractTableDisplayPanel.terminalChanged.emit();
        }
    }
    
    /**
     * Got grid mode.
     * 
     * @param enabled the enabled
     */
    void gotGridMode(Boolean enabled) {
        // Only the graphical panel has a grid; in classic mode the signal is ignored.
        if (setupPanel instanceof GraphicalTableSetupPanel) {
            ( (GraphicalTableSetupPanel)setupPanel).getTableDisplayPanel()
                    .setGridEnabled(enabled);
        }
    }
    
    public NavBar getNavBar() {
        // Null before start and after onEnd.
        return nav;
    }

    /**
     * Shows the given table group in the table view.
     * 
     * @param tableGroup the table group to show
     */
    public void setSelectedTableGroup(TableGroup tableGroup) {
        // Needs start first, since setupPanel is created there.
        setupPanel.setCurrentTableGroup(tableGroup);
    }
}
