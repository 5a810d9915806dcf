// Stand-in for ordermate.integration.scales.ScalesManager, a class of the missing framework.
package ordermate.integration.scales;

public class ScalesManager {
}
