// Stand-in for ordermate.database.Payable, a class of the missing framework.
package ordermate.database;

public class Payable {
}
