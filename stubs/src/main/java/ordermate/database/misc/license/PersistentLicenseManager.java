// Stand-in for ordermate.database.misc.license.PersistentLicenseManager: the licence holder; no licence is held, so every licensed feature is refused.
package ordermate.database.misc.license;

import ordermate.security.SecurityService;

public class PersistentLicenseManager {
	private static final PersistentLicenseManager INSTANCE = new PersistentLicenseManager();

	public static PersistentLicenseManager getInstance() {
		return INSTANCE;
	}

	/** No licence key is held, so no licensed feature is enabled. */
	public boolean getBoolean(LicenseType type) {
		return false;
	}

	public SecurityService getSecurityService() {
		return new SecurityService();
	}
}
