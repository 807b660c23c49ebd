package com.nq.mdm.net.response.info;

public final class Report {
    public String content;
    public ListPair incoming;
    public ListPair outgoing;
    public String sender;
    public int state;
    public int type;
    public String time;
    public String title;
    // Period of an AppliStra Item
    public int id;

    public Report() {
    	super();
        sender = null;
        title = null;
        content = null;
        incoming = null;
        outgoing = null;
        // Each ends up as a fresh ListPair holding two empty lists, so neither incoming nor
        // outgoing is null after construction.
        incoming = new ListPair();
        outgoing = new ListPair();
    }
}
