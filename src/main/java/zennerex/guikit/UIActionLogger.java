package zennerex.guikit;

public class UIActionLogger {
}
