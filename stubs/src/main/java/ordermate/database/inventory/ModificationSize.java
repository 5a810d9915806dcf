// Stand-in for ordermate.database.inventory.ModificationSize, a class of the missing framework.
package ordermate.database.inventory;

public class ModificationSize {
}
