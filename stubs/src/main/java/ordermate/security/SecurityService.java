// Stand-in for ordermate.security.SecurityService, a class of the missing framework.
package ordermate.security;

public class SecurityService {
}
