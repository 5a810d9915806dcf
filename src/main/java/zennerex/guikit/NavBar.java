package zennerex.guikit;

public class NavBar {
}
