/*
 * Routes each HTTP response to the SoftUpgradeManager handler that matches its request flag and
 * passes that handler's return value back, which HttpRequestSender uses to choose resend, next
 * request or idle.
 */
package com.quadeto.growingpath.utils;

import org.apache.http.HttpResponse;

final class ResponseRouter implements ResponseHandler {

	private SoftUpgradeManager manager;

	ResponseRouter(final SoftUpgradeManager manager) {
		this.manager = manager;
	}

	@Override
	public final int handleResponse(final String reqFlag, final ResponseStatus status, final HttpResponse response) {
		SoftUpgradeManager.log("httpResponse->reqFlag:"+reqFlag);
		// Unknown flags return 1, so the sender moves on to the next queued request.
		int result = 1;

		if (reqFlag.equals("CMD_REGISTER")) {
			result = this.manager.handleRegisterResponse(status, response);
		} else if (reqFlag.equals("CMD_UPGRADE")) {
			result = this.manager.handleUpgradeResponse(status, response);
		}

		return result;
	}
}
