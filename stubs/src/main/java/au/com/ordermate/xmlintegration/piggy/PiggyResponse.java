// Stand-in for au.com.ordermate.xmlintegration.piggy.PiggyResponse, a class of the missing framework.
package au.com.ordermate.xmlintegration.piggy;

public class PiggyResponse {
}
