// Stand-in for ordermate.integration.piggy.PiggyServiceProvider: hands out the property-system service built from the last builder set.
package ordermate.integration.piggy;

public class PiggyServiceProvider {
	private static PiggyServiceBuilder builder = new PiggyServiceBuilder();

	public static synchronized void setPiggyServiceBuilder(PiggyServiceBuilder newBuilder) {
		builder = newBuilder;
	}

	public static synchronized PiggyService getPiggyService() {
		return builder.build();
	}
}
