/*
 * Asks the manager's request sender to resend the request at the head of its queue.
 */
package com.quadeto.growingpath.utils;

final class RetryTask implements Runnable {

	private SoftUpgradeManager manager;

	RetryTask(final SoftUpgradeManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		this.manager.requestSender.resendCurrentRequest();
	}
}
