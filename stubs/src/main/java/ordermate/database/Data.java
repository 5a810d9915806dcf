// Stand-in for ordermate.database.Data, a class of the missing framework.
package ordermate.database;

public class Data {
}
