// Stand-in for ordermate.integration.videopro.CCTVIntegration, a class of the missing framework.
package ordermate.integration.videopro;

public class CCTVIntegration {
}
