// Stand-in for ordermate.database.ButtonInfo: the kind of object a selection screen's signal carries (a button's data).
package ordermate.database;

public interface ButtonInfo {
}
