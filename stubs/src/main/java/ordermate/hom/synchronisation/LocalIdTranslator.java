// Stand-in for ordermate.hom.synchronisation.LocalIdTranslator, a class of the missing framework.
package ordermate.hom.synchronisation;

public class LocalIdTranslator {
}
