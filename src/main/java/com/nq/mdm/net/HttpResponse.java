/*
 * Holds the outcome of one connection: code stays -1 and body null until they are set.
 */
package com.nq.mdm.net;

public final class HttpResponse {
    final HttpConnection connection;
    
    public int code;
    
    public byte[] body;

    public HttpResponse(HttpConnection conn) {
        this.connection = conn;
        this.code = -1;
        this.body = null;
    }
}
