// Stand-in for ordermate.database.EventContext, a class of the missing framework.
package ordermate.database;

public class EventContext {
}
