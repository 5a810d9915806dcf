package zennerex.guikit;

public class ScreenResource {
}
