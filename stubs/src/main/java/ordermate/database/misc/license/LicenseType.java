// Stand-in for ordermate.database.misc.license.LicenseType, a class of the missing framework.
package ordermate.database.misc.license;

public class LicenseType {
}
