package zennerex.guikit;

public class ScreenResourceMenu {
}
