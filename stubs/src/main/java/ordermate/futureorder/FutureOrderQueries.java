// Stand-in for ordermate.futureorder.FutureOrderQueries, a class of the missing framework.
package ordermate.futureorder;

public class FutureOrderQueries {
}
