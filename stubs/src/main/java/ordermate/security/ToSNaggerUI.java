// Stand-in for ordermate.security.ToSNaggerUI, a class of the missing framework.
package ordermate.security;

public class ToSNaggerUI {
}
