// Stand-in for ordermate.startup.CameraSetupTask, a class of the missing framework.
package ordermate.startup;

public class CameraSetupTask {
}
