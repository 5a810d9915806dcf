// Stand-in for ordermate.startup.DeviceNotFoundException, a class of the missing framework.
package ordermate.startup;

public class DeviceNotFoundException {
}
