// Stand-in for ordermate.database.delivery.StreetDirectoryReference, a class of the missing framework.
package ordermate.database.delivery;

public class StreetDirectoryReference {
}
