/*
 * Queues HTTP GET downloads and JSON POSTs and sends them one at a time through a worker thread
 * and its Handler. Each enqueue call creates the queue lazily; the first item either starts a
 * RequestWorker or, if one exists, posts MSG_SEND_REQUEST. sendRequest peeks the head without
 * removing it, executes it with a fresh client, and passes the outcome to the ResponseHandler,
 * whose return value picks the next step: 0 posts MSG_RESEND, 1 posts MSG_NEXT_REQUEST, 2 returns
 * the sender to idle. The volatile status field keeps a second send from starting while one is in
 * flight, and close quits the looper and empties the queue.
 */
package com.quadeto.growingpath.utils;

import android.os.Handler;
import android.os.Looper;

import com.quadeto.growingpath.App;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public final class HttpRequestSender {
	private final int MSG_SEND_REQUEST = 1;
	private final int MSG_RESEND = 2;
	private final int MSG_NEXT_REQUEST = 3;

	/**
	 * Socket buffer size in bytes.
	 */
	private final int bufferSize = 4096;
	/**
	 * Timeouts are in milliseconds, so 50000 gives 50 seconds for connecting and for each socket
	 * read.
	 */
	private final int connectTimeout = 50000;
	private final int soTimeout = 50000;

	LinkedList<RequestItem> requestQueue = null;
	/**
	 * Read and written from both the caller's thread and the worker thread, hence volatile.
	 */
	volatile RequestStatus status = RequestStatus.NOTHING;
	RequestWorker workerThread = null;
	Looper looper = null;
	Handler handler = null;

	ResponseHandler listener;

	public HttpRequestSender(final ResponseHandler listener) {
		// 事件监听器
		this.listener = listener;
	}

	/**
	 * 发送队列中的第一个请求，并把结果交给监听器处理
	 */
	static void sendRequest(final HttpRequestSender sender) {
		// Runs on the worker thread and blocks for the whole HTTP exchange.
		sender.logDebug("sendReq");
		if (sender.status != RequestStatus.NOTHING) {
			sender.logDebug("sendReq->requesting,not request agin.");
			return;
		}

		sender.status = RequestStatus.REQUESTING;
		final RequestItem reqItem;
		synchronized (sender) {
			// peek leaves the item in the queue, so resending the current request sends this same
			// head again.
			reqItem = sender.requestQueue.peek();
		}
		if (reqItem == null) {
			sender.logDebug("sendReq->request list is null");
			sender.status = RequestStatus.NOTHING;
			return;
		}

		final HttpUriRequest request = reqItem.request;
		if (request == null) {
			sender.logError("Request is null, Send next req!");
			if (sender.handler != null) {
				sender.handler.sendMessage(sender.handler.obtainMessage(sender.MSG_NEXT_REQUEST));
			}
			return;
		}

		final BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, sender.connectTimeout);
		HttpConnectionParams.setSoTimeout(params, sender.soTimeout);
		HttpConnectionParams.setSocketBufferSize(params, sender.bufferSize);
		HttpClientParams.setRedirecting(params, true);
		HttpProtocolParams.setUserAgent(params, "Mozilla/5.0");
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		// A new client per request; its connection manager is shut down after the listener has
		// handled the response.
		final HttpClient client = new DefaultHttpClient(params);

		HttpResponse response = null;
		ResponseStatus respStatus;
		try {
			sender.logDebug("httpclient execute");
			// On a network or protocol failure response stays null and the listener receives
			// COMM_ERROR with a null response.
			response = client.execute(request);
			respStatus = ResponseStatus.SERVER_RESPONSE;
		} catch (final ClientProtocolException e) {
			sender.logError("ClientProtocolException:" + e.getMessage());
			respStatus = ResponseStatus.COMM_ERROR;
		} catch (final IOException e) {
			sender.logError("IOException:" + e.getMessage());
			respStatus = ResponseStatus.COMM_ERROR;
		}

		sender.logDebug("httpResponse");
		// The listener must read the response body here, before the connection manager is shut
		// down below.
		switch (sender.listener.handleResponse(reqItem.getReqFlag(), respStatus, response)) {
		case 0:
			if (sender.handler != null) {
				sender.handler.sendMessage(sender.handler.obtainMessage(sender.MSG_RESEND));
			}
			break;
		case 1:
			if (sender.handler != null) {
				sender.handler.sendMessage(sender.handler.obtainMessage(sender.MSG_NEXT_REQUEST));
			}
			break;
		case 2:
			// Value 2 only marks the sender idle; the head item stays queued and no message is
			// posted.
			sender.status = RequestStatus.NOTHING;
			break;
		default:
			break;
		}

		client.getConnectionManager().shutdown();
		sender.logDebug("shutdown");
	}

	/**
	 * 清除工作线程的引用
	 */
	static void clearWorkerThread(final HttpRequestSender sender) {
		// A null worker makes the next enqueue call start a new RequestWorker.
		sender.workerThread = null;
	}

	final void logDebug(final String msg) {
		// The sender's toString prefix tells apart messages from different sender instances.
		App.getInstance().getLogger().logDebug(LogTag.HttpComm, this.toString() + "=>" + msg);
	}

	final void logError(final String msg) {
		App.getInstance().getLogger().logError(LogTag.HttpComm, this.toString() + "=>" + msg);
	}

	/**
	 * 加入要下载数据的HTTP请求
	 * @param reqFlag		请求标识
	 * @param uri			资源标识URI
	 * @param position		当前下载字节数
	 * @return				0：加入请求成功
	 */
	public final synchronized int enqueueDownload(final String reqFlag, final String uri, final long position) {
		this.logDebug("downloadFile->reqFlag:"+reqFlag +", uri:"+uri +", startPos:"+position);

		if (this.requestQueue == null) {
			this.requestQueue = new LinkedList<>();
		}

		final RequestItem reqItem = new RequestItem(this, reqFlag, HttpMethod.GET, uri);
		final HttpGet reqGet = new HttpGet(uri);

		// Asks the server to resume from byte position to the end; position 1024 gives
		// "bytes=1024-".
		final String range = "bytes=" + position + "-";
		reqGet.setHeader("Accept", "*/*");
		reqGet.setHeader("Range", range);
		reqItem.request = reqGet;
		this.requestQueue.add(reqItem);
		// Only the first queued item kicks off sending; later items wait until earlier ones
		// finish.
		if (this.requestQueue.size() == 1) {// 添加到队列中之后，如果队列中存在多个请求，则要等待前面的请求执行完成之后才可以继续
			if (this.workerThread == null) {
				this.workerThread = new RequestWorker(this);
				this.workerThread.start();
			} else {
				this.handler.sendMessage(this.handler.obtainMessage(this.MSG_SEND_REQUEST));
			}
		}
		return 0;
	}

	/**
	 * 加入要POST数据的HTTP请求
	 * @param reqFlag		请求标识
	 * @param uri			资源标识URI
	 * @param postData		要POST的数据
	 * @return				0：加入请求成功；-1：加入请求失败
	 */
	public final synchronized int enqueuePost(final String reqFlag, final String uri, final JSONObject postData) {
		final ByteArrayEntity entity;
		try {
			// If UTF-8 encoding fails, nothing is queued and the method returns -1.
			entity = new ByteArrayEntity(postData.toString().getBytes("UTF-8"));
			if (this.requestQueue == null) {
				this.requestQueue = new LinkedList<>();
			}

			final RequestItem reqItem = new RequestItem(this, reqFlag, HttpMethod.POST, uri);
			final HttpPost reqPost = new HttpPost(reqItem.getUrl());
			reqPost.setEntity(entity);
			reqPost.setHeader("Accept", "*/*");
			reqPost.setHeader("Content-Type", "application/json");
			reqItem.request = reqPost;
			this.requestQueue.add(reqItem);
			if (this.requestQueue.size() == 1) {// 添加到队列中之后，如果队列中存在多个请求，则要等待前面的请求执行完成之后才可以继续
				if (this.workerThread == null) {
					this.workerThread = new RequestWorker(this);
					this.workerThread.start();
				} else {
					this.handler.sendMessage(this.handler.obtainMessage(this.MSG_SEND_REQUEST));
				}
			}
			return 0;
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * 重发当前请求
	 */
	public final boolean resendCurrentRequest() {
		this.logDebug("resendCurReq");
		if (this.requestQueue == null) {
			return false;
		}

		// Returns true only when a worker Handler exists; it does not check whether a request is
		// already in flight.
		if (this.handler != null) {
			this.handler.sendMessage(this.handler.obtainMessage(this.MSG_SEND_REQUEST));
			return true;
		}

		return false;
	}

	/**
	 * 是否已经存在请求标识为reqFlag的请求在队列中
	 * @param reqFlag 请求标识
	 * @return true表示已经存在在请求队列中
	 */
	public final synchronized boolean hasRequest(final String reqFlag) {
		if (this.requestQueue == null) {
			return false;
		}
		final Iterator<RequestItem> iter = this.requestQueue.iterator();
		while (iter.hasNext()) {
			final RequestItem req = iter.next();
			// Matches flags with equals, so each queued item needs a non-null flag.
			if (req.getReqFlag().equals(reqFlag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 关闭类对象
	 */
	public final synchronized void close() {
		this.logDebug("Close->mStatus:" + this.status);

		if (this.workerThread != null) {
			// The looper is quit only while a worker thread is recorded.
			this.looper.quit();
			this.workerThread = null;
			this.handler = null;
			this.looper = null;
		}

		this.status = RequestStatus.NOTHING;
		if (this.requestQueue != null) {
			final Iterator<RequestItem> iter = this.requestQueue.iterator();
			while (iter.hasNext()) {
				final RequestItem reqItem = iter.next();
				// Each item's request is cleared before the queue is dropped, so later enqueue
				// calls start from a new, empty queue.
				reqItem.request = null;
			}
			this.requestQueue.clear();
			this.requestQueue = null;
		}
	}
}
