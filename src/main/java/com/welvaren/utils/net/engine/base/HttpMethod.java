/*
 * The two request methods an engine Request can carry.
 */
package com.welvaren.utils.net.engine.base;

public enum HttpMethod {
    GET, POST
}
