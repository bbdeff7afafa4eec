/*
 * Builds a setup-step error that carries the HTTP status and a status value, either 0 or the error
 * code's name, with the step number mapped to a SetupStep code.
 */
package app.crypto;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

import java.util.AbstractMap;

public class SetupStepError extends ErrorBase {

	private static final String STATUS_KEY = "Status";
	private static final String HTTP_STATUS_KEY = "HTTP status";

	public SetupStepError(int httpStatus, int step) {
		super(toSetupStep(step),
				new AbstractMap.SimpleEntry<String, Object>(HTTP_STATUS_KEY, httpStatus),
				new AbstractMap.SimpleEntry<String, Object>(STATUS_KEY, 0));
	}

	public SetupStepError(int httpStatus, int step, InternalErrorCode errorCode) {
		super(toSetupStep(step),
				new AbstractMap.SimpleEntry<String, Object>(HTTP_STATUS_KEY, httpStatus),
				new AbstractMap.SimpleEntry<String, Object>(STATUS_KEY, errorCode.name()));
	}

	private static final int MAX_INDEX = 2;
	private static SetupStep.Code toSetupStep(int step) {
		// Step 3 or higher maps to SETUP_AKE_OVERFLOW; step 1 looks up the name "SETUP_AKE_1".
		if (step > MAX_INDEX) {
			return SetupStep.Code.SETUP_AKE_OVERFLOW;
		} else {
			return SetupStep.Code.fromName("SETUP_AKE_" + step);
		}
	}

}
