// Stand-in for au.com.ordermate.guicore.progress.VersionSplashWindow, a class of the missing framework.
package au.com.ordermate.guicore.progress;

public class VersionSplashWindow {
}
