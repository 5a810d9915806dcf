// Stand-in for ordermate.database.contest.ContestHelper, a class of the missing framework.
package ordermate.database.contest;

public class ContestHelper {
}
