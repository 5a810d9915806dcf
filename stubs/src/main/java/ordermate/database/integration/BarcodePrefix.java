// Stand-in for ordermate.database.integration.BarcodePrefix, a class of the missing framework.
package ordermate.database.integration;

public class BarcodePrefix {
}
