// Stand-in for ordermate.integration.eftpos.manager.PreauthRequest, a class of the missing framework.
package ordermate.integration.eftpos.manager;

public class PreauthRequest {
}
