// Stand-in for ordermate.database.ButtonInfo, a class of the missing framework.
package ordermate.database;

public class ButtonInfo {
}
