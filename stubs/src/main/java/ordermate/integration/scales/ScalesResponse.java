// Stand-in for ordermate.integration.scales.ScalesResponse: one reading of the scales, its status and the weight (kg) when there is one.
package ordermate.integration.scales;

import ordermate.database.hardware.physical.scales.ScalesStatus;

public class ScalesResponse {
	private final ScalesStatus status;
	private final Double weight;

	public ScalesResponse(ScalesStatus status, Double weight) {
		this.status = status;
		this.weight = weight;
	}

	public ScalesStatus getStatus() {
		return status;
	}

	public Double getWeight() {
		return weight;
	}
}
