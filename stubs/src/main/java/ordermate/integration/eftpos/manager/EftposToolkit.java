// Stand-in for ordermate.integration.eftpos.manager.EftposToolkit, a class of the missing framework.
package ordermate.integration.eftpos.manager;

public class EftposToolkit {
}
