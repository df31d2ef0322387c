package com.quadeto.growingpath.utils;

/**
 * 回调的状态。SERVER_RESPONSE表示服务器有返回，
 * 再具体的状态应该根据返回的HttpResponse来判断
 */
public enum ResponseStatus {SERVER_RESPONSE, COMM_ERROR}
