// Stand-in for au.com.ordermate.xmlintegration.linklycloud.LinklyPairResponse, a class of the missing framework.
package au.com.ordermate.xmlintegration.linklycloud;

public class LinklyPairResponse {
}
