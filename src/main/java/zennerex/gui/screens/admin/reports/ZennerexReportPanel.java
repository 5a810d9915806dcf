/*
 * Puts the date and shift chooser on the left and the report list in the centre, and passes the
 * chosen shift outward. Each shift the chooser emits goes through gotShift, which enables the
 * report list only for a non-null shift and re-emits it on this panel's shiftSelected.
 */
package zennerex.gui.screens.admin.reports;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import ordermate.database.finance.Shift;
import ordermate.database.users.AllPermissions;
import ordermate.docketprocessor.ZennerexReportType;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class ZennerexReportPanel extends JPanel {

    private DayShiftSelectionPanel shiftSelector;
    private ZennerexReportSelectionPanel reportSelection;

    /**
     * Holds the report list's own signal object, so a listener connected here is connected
     * directly to the report buttons' emitter.
     */
    public final Signal<ZennerexReportType, ?, ?, ?, ?> reportPressed;
    public final Signal<Shift, ?, ?, ?, ?> shiftSelected = Signals.createSignal(Shift.class, "theShift");
    
    public ZennerexReportPanel() {
        super(new BorderLayout());
        // The shift buttons use VIEW_PREVIOUS_SHIFTS and the date arrows use
        // VIEW_PREVIOUS_DAY_TAKINGS.
        shiftSelector = new DayShiftSelectionPanel(
                AllPermissions.VIEW_PREVIOUS_SHIFTS,
                AllPermissions.VIEW_PREVIOUS_DAY_TAKINGS);
        shiftSelector.setName("shift-selector");
        reportSelection = new ZennerexReportSelectionPanel();
        add(shiftSelector, BorderLayout.WEST);
        add(reportSelection, BorderLayout.CENTER);
        reportPressed = reportSelection.reportPressed;
        shiftSelector.shiftSelected.connect(this, "gotShift");
    }

    public List<ZennerexReportType> getSelectedReports() {
        return reportSelection.getSelectedReports();
    }

    public Shift getSelectedShift() {
        return shiftSelector.getSelectedShift();
    }

    public void setSelectedShift(Shift theShift) {
        shiftSelector.setSelectedShift(theShift);
    }

    void gotShift(Shift value) {
        reportSelection.setEnabled(value != null);
        shiftSelected.emit(value);
    }
}
