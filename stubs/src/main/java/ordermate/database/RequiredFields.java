// Stand-in for ordermate.database.RequiredFields, a class of the missing framework.
package ordermate.database;

public class RequiredFields {
}
