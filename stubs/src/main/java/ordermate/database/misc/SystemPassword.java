// Stand-in for ordermate.database.misc.SystemPassword, a class of the missing framework.
package ordermate.database.misc;

public class SystemPassword {
}
