/*
 * Supplies an admin GUI utilities subclass whose date pickers and month views use the theme's very
 * large font, its default text and background colours, and a day-first date format.
 * createConfigTask wraps a startup configuration task whose constructAdminGuiUtil hook returns
 * this subclass rather than the base utilities.
 */
package zennerex.adminkit;

import au.com.ordermate.gui.adminkit.AdminGuiUtils;
import au.com.ordermate.guicore.task.AbstractTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import ordermate.gui.themes.OrderMateTheme;
import ordermate.startup.ConfigureGuiUtilsTask;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXMonthView;

/**
 * Admin Toolkit GUI Version of OrderMate GUI Utils
 * 
 */
public class ZenneRexAdminGuiUtils extends AdminGuiUtils {

    public static AbstractTask createConfigTask() {
        return new ConfigureGuiUtilsTask() {
            @Override
            public AdminGuiUtils constructAdminGuiUtil() {
                return new ZenneRexAdminGuiUtils();
            }
        };
    }

    @SuppressWarnings("deprecation")
    @Override
    public JXDatePicker standardDatePickerSetup(JXDatePicker datePicker) {
        // The picker gets one format, two-digit day then two-digit month then four-digit year, so
        // typed and shown dates are read day first.
        DateFormat[] formats = { new SimpleDateFormat("dd/MM/yyyy") };
        datePicker.setFormats(formats);
        datePicker.getMonthView().setFont(OrderMateTheme.getVeryLargeFont());
        datePicker.getMonthView().setForeground(OrderMateTheme.getDefaultTextColor());
        datePicker.getMonthView().setBackground(OrderMateTheme.getDefaultBackgroundColor());

        // A null link panel removes the panel SwingX shows under the calendar.
        datePicker.setLinkPanel(null);

        // Today's cell gets the normal background, so today is not marked out by colour.
        datePicker.getMonthView().setTodayBackground(OrderMateTheme.getDefaultBackgroundColor());

        return datePicker;
    }

    @Override
    public JXMonthView standardMonthViewSetup(JXMonthView monthView) {
        monthView.setFont(OrderMateTheme.getVeryLargeFont());
        monthView.setForeground(OrderMateTheme.getDefaultTextColor());
        monthView.setBackground(OrderMateTheme.getDefaultBackgroundColor());

        // Leading and trailing days fill the first and last weeks with days from the next-door
        // months instead of blanks.
        monthView.setShowingLeadingDays(true);
        monthView.setShowingTrailingDays(true);
        // Flagged days are drawn in the theme's red.
        monthView.setFlaggedDayForeground(OrderMateTheme.ORDERMATE_RED);

        return monthView;
    }
}
