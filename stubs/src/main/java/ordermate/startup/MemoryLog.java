// Stand-in for ordermate.startup.MemoryLog, a class of the missing framework.
package ordermate.startup;

public class MemoryLog {
}
