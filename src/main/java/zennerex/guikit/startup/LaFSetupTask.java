package zennerex.guikit.startup;

public class LaFSetupTask {
}
