// Stand-in for ordermate.database.misc.license.LicenseType, a framework enum: a licensed feature.
package ordermate.database.misc.license;

public enum LicenseType {
	EftposIntegrationEnabled, StockControlEnabled, CouponsIntegrationEnabled
}
