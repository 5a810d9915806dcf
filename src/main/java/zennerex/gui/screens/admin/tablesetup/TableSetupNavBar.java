package zennerex.gui.screens.admin.tablesetup;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JToggleButton;

import ordermate.database.hardware.GTL;
import ordermate.database.misc.SystemProperty;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

/**
 * Implementation of the navigation bar for the table setup screen.
 */
class TableSetupNavBar extends NavBar {

    
    // Signals
    
    /** The switch mode. */
    public final Signal switchMode = Signals.createSignal(GTL.class,
            "Mode, GTL or Classic");
    
    /** The grid mode. */
    public final Signal gridMode = Signals.createSignal(Boolean.class,
            "Enabled");
    
    /** The switch palette. */
    public final Signal switchPalette = Signals.createSignal();
    
    
    // Members
    
    /** The switch mode button. */
    private JButton switchModeButton;
    
    /** The grid button. */
    private JToggleButton gridButton;
    
    /** The switch palette button. */
    private JButton switchPaletteButton;
    
    /** The save pos button. */
    private JButton savePosButton;
    
    /** The load pos button. */
    private JButton loadPosButton;
    
    /** The reset daily check. */
    private JToggleButton resetDailyCheck;
    
    
    // Signals
    
    /** The save permanent positions pressed. */
    final Signal<?, ?, ?, ?, ?> savePermanentPositionsPressed = Signals
            .createSignal();
    
    /** The load permanent positions pressed. */
    final Signal loadPermanentPositionsPressed = Signals.createSignal();
    
    /** The reset daily pressed. */
    final Signal<Boolean, ?, ?, ?, ?> resetDailyPressed = Signals.createSignal(
            Boolean.class, "resetDaily");
    
    
    // Constructors
    
    /**
     * Instantiates a new table setup nav bar.
     * 
     * @param currentMode the current mode
     */
    TableSetupNavBar(GTL currentMode) {
        setText("Table Setup");
        
        // The switch button cycles modes: classic to graphical, graphical to linked, linked to
        // classic. Any mode other than None or Standard is treated as linked.
        if (currentMode == GTL.None) {
            // If we're a classic terminal, allow switching to graphical
            switchModeButton = constructButton(IconLoader
                    .get("/zennerex/images/icon_gtlmode.png"),
                    "Graphical Mode", "switchGTLMode");
            
        } else if (currentMode == GTL.Standard) {
            // If we're in graphical mode, allow switching to linked mode
            switchModeButton = constructButton(IconLoader
                    .get("/zennerex/images/icon_linkedmode.png"),
                    "Linked Mode", "switchGTLMode");
            
        } else {
            // If we're in linked mode, allow switching to classic
            switchModeButton = constructButton(IconLoader
                    .get("/zennerex/images/icon_classicmode.png"),
                    "Classic Mode", "switchGTLMode");
        }
        
        // Buttons to display for graphical modes only
        gridButton = constructToggleButton(IconLoader
                .get("/zennerex/images/gtl_grid40.png"), "Grid");
        // Grid and reset-daily toggles are handled in actionPerformed; the save and load buttons
        // get their signals through constructButton instead.
        gridButton.addActionListener(this);
        savePosButton = constructButton(IconLoader
                .get("/zennerex/images/gtl_save.png"), "Save Positions",
                "savePositions", savePermanentPositionsPressed);
        savePosButton.setToolTipText("Save table positions");
        loadPosButton = constructButton(IconLoader
                .get("/zennerex/images/gtl_load.png"), "Load Positions",
                "loadPositions", loadPermanentPositionsPressed);
        loadPosButton.setToolTipText("Load table positions");
        resetDailyCheck = constructToggleButton(IconLoader
                .get("/zennerex/images/gtl_load_nightly.png"), "Reset Daily");
        resetDailyCheck.setToolTipText("Reset table positions daily");
        resetDailyCheck.setName("resetDaily");
        resetDailyCheck.addActionListener(this);
        boolean resetDaily = SystemProperty.getInstance()
                .isTablePositionsRevert();
        // Shows the stored setting at construction. Later changes to the property elsewhere are
        // not reflected.
        resetDailyCheck.setSelected(resetDaily);
        switchPaletteButton = constructButton(
                IconLoader.get("/zennerex/images/pallete.png"), "Palette",
                "paletteButton");
        
        addLeft(getBackButton());
        // Lays out the right-hand buttons for the starting mode.
        setGraphical(currentMode);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        
        if (source == switchModeButton) { // Switch table layout system mode
            // Emit the correct signal for current mode
            GTL newMode;
            // The target mode is read back from the button icon. This relies on IconLoader.get
            // giving an equal icon for the same path, so these paths must match the constructor.
            if (switchModeButton.getIcon().equals(
                    IconLoader.get("/zennerex/images/icon_gtlmode.png"))) {
                newMode = GTL.Standard;
            } else if (switchModeButton.getIcon().equals(
                    IconLoader.get("/zennerex/images/icon_linkedmode.png"))) {
                newMode = GTL.Linked;
            } else {
                newMode = GTL.None;
            }
            // The switch button keeps its icon; the screen calls start() on a mode switch, which
            // builds a new nav bar for the new mode.
            setGraphical(newMode);
            switchMode.emit(newMode);
            
        } else if (source == gridButton) { // Display/hide the background grid
            gridMode.emit(gridButton.isSelected());
            
        } else if (source == resetDailyCheck) { // Change the day reset
            // setting
            resetDailyPressed.emit(resetDailyCheck.isSelected());
            
        } else if (source == switchPaletteButton) {
            switchPalette.emit();
            
        } else { // Default button actions
            super.actionPerformed(e);
        }
    }
    
    /**
     * Sets the nav bar GUI to graphical.
     * 
     * @param mode the new graphical
     */
    private void setGraphical(GTL mode) {
        // Removed first so that both branches add it again after the other right-side buttons.
        removeRight(switchModeButton);
        // Display or hide the graphical table layout specific options
        if (!GTL.None.equals(mode)) {
            // Put them on in the reverse order due to right-alignment
            addRight(savePosButton);
            addRight(loadPosButton);
            addRight(resetDailyCheck);
            addRight(gridButton);
            addRight(switchModeButton);
            // extra palette options
            if (GTL.Linked.equals(mode)) {
                // The palette choice only applies to linked mode.
                addLeft(switchPaletteButton);
            } else {
                removeLeft(switchPaletteButton);
            }
        } else {
            // Remove all GTL specific options
            removeRight(savePosButton);
            removeRight(loadPosButton);
            removeRight(resetDailyCheck);
            removeRight(gridButton);
            removeLeft(switchPaletteButton);
            // In classic mode the switch button is the only GTL control left on the right.
            addRight(switchModeButton);
        }
    }
}
