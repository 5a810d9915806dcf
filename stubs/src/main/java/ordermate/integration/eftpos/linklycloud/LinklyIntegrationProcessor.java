// Stand-in for ordermate.integration.eftpos.linklycloud.LinklyIntegrationProcessor, a class of the missing framework.
package ordermate.integration.eftpos.linklycloud;

public class LinklyIntegrationProcessor {
}
