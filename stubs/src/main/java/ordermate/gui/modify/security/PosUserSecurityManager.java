// Stand-in for ordermate.gui.modify.security.PosUserSecurityManager, a class of the missing framework.
package ordermate.gui.modify.security;

public class PosUserSecurityManager {
}
