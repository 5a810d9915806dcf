// Stand-in for ordermate.database.misc.license.PersistentLicenseManager, a class of the missing framework.
package ordermate.database.misc.license;

public class PersistentLicenseManager {
}
