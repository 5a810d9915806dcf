// Stand-in for ordermate.integration.eftpos.EftposResult, a class of the missing framework.
package ordermate.integration.eftpos;

public class EftposResult {
}
