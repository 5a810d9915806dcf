// Stand-in for ordermate.integration.scales.ScalesAdapter, a class of the missing framework.
package ordermate.integration.scales;

public class ScalesAdapter {
}
