// Stand-in for ordermate.database.docket.SalesAccountDocket, a class of the missing framework.
package ordermate.database.docket;

public class SalesAccountDocket {
}
