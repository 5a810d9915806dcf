// Stand-in for ordermate.database.docket.DocketTemplate, a class of the missing framework.
package ordermate.database.docket;

public class DocketTemplate {
}
