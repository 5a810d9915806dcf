package zennerex.guikit.animator;

public class QuadraticPathMapper {
}
