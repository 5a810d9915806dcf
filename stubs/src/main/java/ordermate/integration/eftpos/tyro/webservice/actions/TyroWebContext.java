// Stand-in for ordermate.integration.eftpos.tyro.webservice.actions.TyroWebContext, a class of the missing framework.
package ordermate.integration.eftpos.tyro.webservice.actions;

public class TyroWebContext {
}
