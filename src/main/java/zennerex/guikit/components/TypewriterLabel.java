package zennerex.guikit.components;

public class TypewriterLabel {
}
