// Stand-in for ordermate.gui.modify.security.SecurityDecorator, a class of the missing framework.
package ordermate.gui.modify.security;

public class SecurityDecorator {
}
