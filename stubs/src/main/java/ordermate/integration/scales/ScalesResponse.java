// Stand-in for ordermate.integration.scales.ScalesResponse, a class of the missing framework.
package ordermate.integration.scales;

public class ScalesResponse {
}
