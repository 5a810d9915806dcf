// Stand-in for ordermate.database.sales.DriveThruAccount, a class of the missing framework.
package ordermate.database.sales;

public class DriveThruAccount {
}
