// Stand-in for ordermate.integration.eftpos.tyro.webservice.actions.TyroWebPairing, a class of the missing framework.
package ordermate.integration.eftpos.tyro.webservice.actions;

public class TyroWebPairing {
}
