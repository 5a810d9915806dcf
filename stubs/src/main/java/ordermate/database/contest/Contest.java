// Stand-in for ordermate.database.contest.Contest, a class of the missing framework.
package ordermate.database.contest;

public class Contest {
}
