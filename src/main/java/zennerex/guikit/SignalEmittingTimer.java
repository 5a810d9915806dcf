package zennerex.guikit;

public class SignalEmittingTimer {
}
