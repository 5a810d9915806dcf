// Stand-in for ordermate.services.users.UserFingerPrintService, a class of the missing framework.
package ordermate.services.users;

public class UserFingerPrintService {
}
