package zennerex.guikit;

public class AbstractScreen {
}
