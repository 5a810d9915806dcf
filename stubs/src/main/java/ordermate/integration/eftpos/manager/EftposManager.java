// Stand-in for ordermate.integration.eftpos.manager.EftposManager, a class of the missing framework.
package ordermate.integration.eftpos.manager;

public class EftposManager {
}
