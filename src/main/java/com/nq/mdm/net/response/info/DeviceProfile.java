/*
 * Holds the optional blocks a parsed response can carry, such as operation info, next action,
 * endpoint, report, ticket, device config, groups, dimensions, paging, account, update, apps and
 * push entries. Each block is a public field that stays null until something fills it, so code
 * reading a block must check it for null first.
 */
package com.nq.mdm.net.response.info;

import com.nq.mdm.net.response.wrapper.AppliStra;
import com.nq.mdm.net.response.wrapper.CircleOpero;
import com.nq.mdm.net.response.wrapper.Marker;

import java.util.List;

public final class DeviceProfile {
	public String newRegCode;
    public EmptyInfo emptyInfo;
    public OperInfo operInfo;
    public NextAction nextAction;
    public Blank wifi;
    public Cert vpn;
    public Endpoint endpoint;
    public Report report;
    public Ticket ticket;
	public AppliStra appliStra;
	public Marker marker;
    public CircleOpero circleOpero;
    public DeviceConfig deviceConfig;
    public Group group;
    /**
     * Raw list; its element type is not fixed here.
     */
    public List groups;
    public Dimension dimension;
	public PagedList pagedList;
    public UserInfo accountInfo;
    public Account account;
    public Update update;
    public List apps;
    // pending push commands (JSON strings) of a 3333 reply
    public List pushList;
    

    /**
     * Sets most fields to null, which matches Java's default. pushList is not assigned here but is
     * also null by default, so every block starts absent.
     */
    public DeviceProfile() {
        operInfo = null;
        nextAction = null;
        endpoint = null;
        report = null;
        vpn = null;
        emptyInfo = null;
        wifi = null;
        ticket = null;
        circleOpero = null;
        appliStra = null;
        marker = null;
        deviceConfig = null;
        group = null;
        groups = null;
        dimension = null;
        account = null;
        apps = null;
        update = null;
		pagedList = null;
		accountInfo = null;
		newRegCode = null;
    }
}
