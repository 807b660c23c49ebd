package com.nq.mdm.net;

public final class HttpResponse2 {
    final HttpConnection connection;
    
    public int code;
    
    public byte[] body;

    public HttpResponse2(HttpConnection conn) {
        this.connection = conn;
        this.code = -1;
        this.body = null;
    }
}
