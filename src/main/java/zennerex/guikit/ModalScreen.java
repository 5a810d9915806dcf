package zennerex.guikit;

public class ModalScreen {
}
