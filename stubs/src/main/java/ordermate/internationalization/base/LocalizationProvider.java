// Stand-in for ordermate.internationalization.base.LocalizationProvider, a class of the missing framework.
package ordermate.internationalization.base;

public class LocalizationProvider {
}
