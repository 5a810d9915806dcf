package zennerex.guikit;

public class ZennerexConnectionPanel {
}
