// Stand-in for ordermate.database.sales.Gender: a customer's gender.
package ordermate.database.sales;

public enum Gender {
	Male, Female
}
