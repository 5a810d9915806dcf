// Stand-in for ordermate.database.misc.BarcodeUtils, a class of the missing framework.
package ordermate.database.misc;

public class BarcodeUtils {
}
