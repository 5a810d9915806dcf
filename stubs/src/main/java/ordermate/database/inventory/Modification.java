// Stand-in for ordermate.database.inventory.Modification, a class of the missing framework.
package ordermate.database.inventory;

public class Modification {
}
