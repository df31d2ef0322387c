/*
 * Callback given a command name, status and HTTP response; returns an int code.
 */
package com.quadeto.growingpath.utils;

import org.apache.http.HttpResponse;

public interface ResponseHandler {

    int handleResponse(String cmd, ResponseStatus status, HttpResponse response);

}
