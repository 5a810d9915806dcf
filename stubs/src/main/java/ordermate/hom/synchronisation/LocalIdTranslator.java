// Stand-in for ordermate.hom.synchronisation.LocalIdTranslator: converts row ids between head office and this site; here the site shares the head office's in-process database, so a row has the same id at both.
package ordermate.hom.synchronisation;

public class LocalIdTranslator {
	public long convertToLocalId(Long hoId) {
		return hoId;
	}

	public Long convertToHOId(Long localId) {
		return localId;
	}
}
