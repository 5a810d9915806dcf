// Stand-in for ordermate.database.sales.Gender, a class of the missing framework.
package ordermate.database.sales;

public enum Gender {
}
