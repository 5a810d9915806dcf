// Stand-in for ordermate.gui.modify.security.SecurityButtonDecorator, a class of the missing framework.
package ordermate.gui.modify.security;

public class SecurityButtonDecorator {
}
