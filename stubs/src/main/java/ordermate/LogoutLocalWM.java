// Stand-in for ordermate.LogoutLocalWM, a class of the missing framework.
package ordermate;

public class LogoutLocalWM {
}
