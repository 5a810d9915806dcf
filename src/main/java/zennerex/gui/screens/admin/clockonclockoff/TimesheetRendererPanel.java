/*
 * Shows one timesheet entry as a row of labels: department, time in, time out and shift length. A
 * shared formatter prints weekday and 24-hour time. An experimental feature decides whether raw or
 * reporting times are shown. An open shift leaves the time-out and length columns blank.
 */
package zennerex.gui.screens.admin.clockonclockoff;

import au.com.ordermate.util.DateTimeUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.config.ExperimentalFeature;
import ordermate.database.finance.timesheet.FinanceTimesheet;

class TimesheetRendererPanel extends JPanel{
    private JLabel departmentLbl = new JLabel();
    private JLabel timeInLbl, timeOutLbl, shiftTimeLbl;
    /**
     * Formats as abbreviated weekday and 24-hour time, e.g. "Mon 14:05".
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE HH:mm");

    public TimesheetRendererPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        departmentLbl.setHorizontalAlignment(SwingConstants.LEFT);
        // Fixed 120-pixel widths keep the first three columns aligned across rows; the shift
        // column takes its natural width.
        departmentLbl.setPreferredSize(new Dimension(120,10));
        add(departmentLbl);
        timeInLbl = new JLabel();
        timeInLbl.setHorizontalAlignment(SwingConstants.LEFT);
        timeInLbl.setPreferredSize(new Dimension(120,10));
        add(timeInLbl);
        timeOutLbl = new JLabel();
        timeOutLbl.setHorizontalAlignment(SwingConstants.LEFT);
        timeOutLbl.setPreferredSize(new Dimension(120,10));
        add(timeOutLbl);
        shiftTimeLbl = new JLabel();
        shiftTimeLbl.setHorizontalAlignment(SwingConstants.LEFT);
        add(shiftTimeLbl);

        // Small bodge, but works - finds names being output in bold font and makes it plain font
        if (timeInLbl.getFont().isBold()) {
            Font f = timeInLbl.getFont();
            // XOR removes the bold bit and keeps any italic style, e.g. BOLD|ITALIC becomes
            // ITALIC.
            f = f.deriveFont(f.getStyle() ^ Font.BOLD);
            departmentLbl.setFont(f);
            timeInLbl.setFont(f);
            timeOutLbl.setFont(f);
            shiftTimeLbl.setFont(f);
        }

    }

    public void setTimeSheetData(FinanceTimesheet timesheet) {
        // The feature is looked up on every row. If it is missing or false, raw times are shown;
        // otherwise the reporting times are used for every column.
        ExperimentalFeature useModsFeature = ExperimentalFeature.find("Timesheets Use Mod");
        boolean useMods = useModsFeature != null && useModsFeature.getBooleanValue(Boolean.FALSE);


        departmentLbl.setText(timesheet.getDepartment().getName());
        if (useMods) {
            timeInLbl.setText(dateFormatter.format(timesheet.getReportingTimeIn()));
        } else {
            timeInLbl.setText(dateFormatter.format(timesheet.getTimeIn()));
        }

        // An entry without a time out is a shift still open, so the time-out and duration labels
        // are blanked.
        if (timesheet.getTimeOut() != null) {
            if (useMods) {
            timeOutLbl.setText(dateFormatter.format(timesheet.getReportingTimeOut()));
            // The length is the millisecond gap between the in and out times, formatted as hours
            // and minutes.
            shiftTimeLbl.setText(DateTimeUtils.getHoursMinutesForPeriod(DateTimeUtils.getDifferenceInMillisecs(timesheet.getReportingTimeIn(), timesheet.getReportingTimeOut())));
            } else {
                timeOutLbl.setText(dateFormatter.format(timesheet.getTimeOut()));
                shiftTimeLbl.setText(DateTimeUtils.getHoursMinutesForPeriod(DateTimeUtils.getDifferenceInMillisecs(timesheet.getTimeIn(), timesheet.getTimeOut())));
            }
        } else {
            timeOutLbl.setText("");
            shiftTimeLbl.setText("");
        }
    }
}
