// Stand-in for ordermate.gui.modify.security.StandardSecurityDecorator, a class of the missing framework.
package ordermate.gui.modify.security;

public class StandardSecurityDecorator {
}
