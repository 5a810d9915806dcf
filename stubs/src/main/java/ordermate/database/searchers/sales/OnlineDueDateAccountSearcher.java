// Stand-in for ordermate.database.searchers.sales.OnlineDueDateAccountSearcher, a class of the missing framework.
package ordermate.database.searchers.sales;

public class OnlineDueDateAccountSearcher {
}
