package zennerex.guikit;

public class TabScreen {
}
