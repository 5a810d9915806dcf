// Stand-in for ordermate.docketprocessor.ZennerexReportType: the reports the terminal can show and print, each with its label and the permission that guards it.
package ordermate.docketprocessor;

import ordermate.database.users.AllPermissions;
import ordermate.database.users.Permission;

public enum ZennerexReportType {
	Takings("Takings", AllPermissions.PRINT_TAKINGS),
	AllCashdrawers("All Cashdrawers", AllPermissions.PRINT_TAKINGS),
	AccountSales("Account Sales", AllPermissions.VIEW_ACCOUNTS_TAKINGS),
	Sales("Sales", AllPermissions.PRINT_SALES),
	Labour("Labour", AllPermissions.ACCESS_USER_REPORTS),
	KTS("KTS", AllPermissions.PRINT_SALES);

	private final String label;
	private final Permission defaultPermission;

	private ZennerexReportType(String label, Permission defaultPermission) {
		this.label = label;
		this.defaultPermission = defaultPermission;
	}

	public String getLabel() {
		return label;
	}

	public Permission getDefaultPermission() {
		return defaultPermission;
	}
}
