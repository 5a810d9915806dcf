package zennerex.guikit.task;

public class RestartZennerexTask {
}
