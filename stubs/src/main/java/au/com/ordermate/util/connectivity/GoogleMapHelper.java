// Stand-in for au.com.ordermate.util.connectivity.GoogleMapHelper, a class of the missing framework.
package au.com.ordermate.util.connectivity;

public class GoogleMapHelper {
}
