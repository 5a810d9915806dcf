// Stand-in for ordermate.integration.onlinesales.OnlineOrderIntegrator, a class of the missing framework.
package ordermate.integration.onlinesales;

public class OnlineOrderIntegrator {
}
