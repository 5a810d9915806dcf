/*
 * Adapts the scrolling Renderer interface to timesheet rows: each row gets a new
 * TimesheetRendererPanel, which is filled from one FinanceTimesheet.
 */
package zennerex.gui.screens.admin.clockonclockoff;

import ordermate.database.finance.timesheet.FinanceTimesheet;
import ordermate.gui.scroll.Renderer;

/**
 * Display a row for the Timesheet.
 */
class TimesheetRenderer implements Renderer <TimesheetRendererPanel, FinanceTimesheet> {
    public TimesheetRendererPanel createComponent() {
        return new TimesheetRendererPanel();
    }

    public void setupComponent(TimesheetRendererPanel component, FinanceTimesheet object, int index) {
        component.setTimeSheetData(object);
    }

   
}
