// Stand-in for au.com.ordermate.xmlintegration.system.posdatabase.PosMenuItem, a class of the missing framework.
package au.com.ordermate.xmlintegration.system.posdatabase;

public class PosMenuItem {
}
