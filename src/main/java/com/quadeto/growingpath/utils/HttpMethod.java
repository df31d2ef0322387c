/*
 * Names three package-private request kinds: POST, GET and DOWNLAD.
 */
package com.quadeto.growingpath.utils;

enum HttpMethod {
    POST, GET, DOWNLAD
}
