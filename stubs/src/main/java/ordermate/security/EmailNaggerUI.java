// Stand-in for ordermate.security.EmailNaggerUI, a class of the missing framework.
package ordermate.security;

public class EmailNaggerUI {
}
