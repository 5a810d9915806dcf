// Stand-in for ordermate.futureorder.FutureOrderManager, a class of the missing framework.
package ordermate.futureorder;

public class FutureOrderManager {
}
