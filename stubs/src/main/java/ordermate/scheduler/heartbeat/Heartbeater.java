// Stand-in for ordermate.scheduler.heartbeat.Heartbeater, a class of the missing framework.
package ordermate.scheduler.heartbeat;

public class Heartbeater {
}
