// Stand-in for ordermate.startup.RequiredFolderCreationTask, a class of the missing framework.
package ordermate.startup;

public class RequiredFolderCreationTask {
}
