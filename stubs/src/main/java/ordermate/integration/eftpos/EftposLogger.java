// Stand-in for ordermate.integration.eftpos.EftposLogger, a class of the missing framework.
package ordermate.integration.eftpos;

public class EftposLogger {
}
