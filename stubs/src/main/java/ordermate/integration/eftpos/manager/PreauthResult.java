// Stand-in for ordermate.integration.eftpos.manager.PreauthResult, a class of the missing framework.
package ordermate.integration.eftpos.manager;

public class PreauthResult {
}
