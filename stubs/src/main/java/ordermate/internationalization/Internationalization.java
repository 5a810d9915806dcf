// Stand-in for ordermate.internationalization.Internationalization, a class of the missing framework.
package ordermate.internationalization;

public class Internationalization {
}
