package zennerex.guikit;

public class NotificationManager {
}
