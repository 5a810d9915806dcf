// Stand-in for ordermate.integration.eftpos.linklycloud.LinklyRequestBuilder, a class of the missing framework.
package ordermate.integration.eftpos.linklycloud;

public class LinklyRequestBuilder {
}
