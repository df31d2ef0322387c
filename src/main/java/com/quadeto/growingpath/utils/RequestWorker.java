/*
 * The sender's looper and handler are created on this thread before the first send, so messages
 * reach handleMessage only after run has started. clearWorkerThread runs once Looper.loop returns.
 */
package com.quadeto.growingpath.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Worker thread of HttpRequestSender. It runs a Looper, sends the first queued request at once,
 * and then handles the sender's messages: 1 send the current request, 2 resend it, 3 drop it
 * and send the next one. The loop ends when HttpRequestSender.close() quits the looper.
 */
final class RequestWorker extends Thread implements Handler.Callback {

	private HttpRequestSender sender;

	RequestWorker(final HttpRequestSender sender) {
		this.sender = sender;
	}

	@Override
	public final void run() {
		Looper.prepare();
		this.sender.looper = Looper.myLooper();
		this.sender.handler = new Handler(this.sender.looper, this);
		HttpRequestSender.sendRequest(this.sender);
		Looper.loop();
		HttpRequestSender.clearWorkerThread(this.sender);
	}

	@Override
	public final boolean handleMessage(final Message msg) {
		switch (msg.what) {
		case 1: // send the current request
			break;
		case 2: // resend the current request
			// Differs from case 1 only in resetting status to NOTHING; the queue head stays in
			// place.
			this.sender.status = RequestStatus.NOTHING;
			break;
		case 3: // the current request is done: send the next one
			this.sender.status = RequestStatus.NOTHING;
			// The removal holds the sender's lock and skips an empty queue.
			synchronized (this.sender) {
				if (!this.sender.requestQueue.isEmpty()) {
					this.sender.requestQueue.removeFirst();
				}
			}
			break;
		default:
			// Returning false leaves other message codes to the Handler's own handleMessage.
			return false;
		}
		// sendRequest takes the first queued request and needs one
		if (!this.sender.requestQueue.isEmpty()) {
			HttpRequestSender.sendRequest(this.sender);
		}
		return true;
	}
}
