package zennerex.guikit.components;

public class CustomCheckButton {
}
