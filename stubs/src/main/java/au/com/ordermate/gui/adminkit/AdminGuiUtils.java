// Stand-in for au.com.ordermate.gui.adminkit.AdminGuiUtils: the program-wide setup of date pickers and month views; a program installs its own subclass at startup.
package au.com.ordermate.gui.adminkit;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXMonthView;

public class AdminGuiUtils {

	private static AdminGuiUtils instance;

	public static synchronized AdminGuiUtils getInstance() {
		if (instance == null) {
			instance = new AdminGuiUtils();
		}
		return instance;
	}

	public static synchronized void setInstance(AdminGuiUtils utils) {
		instance = utils;
	}

	/** The default keeps the picker's own look. */
	public JXDatePicker standardDatePickerSetup(JXDatePicker datePicker) {
		return datePicker;
	}

	/** The default keeps the month view's own look. */
	public JXMonthView standardMonthViewSetup(JXMonthView monthView) {
		return monthView;
	}
}
