package zennerex.guikit;

public class CompositeScreen {
}
