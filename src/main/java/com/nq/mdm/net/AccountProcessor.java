/*
 * Turns a numeric command and its RequestData into an HTTP exchange, and always hands back a
 * DeviceProfile: either one parsed from the server reply or an error profile built here.
 * sendCommand picks a request encoder by command number and sets or clears the proxy on the shared
 * HttpHandler. It then sends through the handler, which starts a background thread, and blocks in
 * getResponse until that thread finishes before parsing the body with ResponseParser. A failure at
 * each stage maps to its own errorCode. process wraps sendCommand for replies that carry a push
 * list, and cancel aborts the request in flight.
 */
package com.nq.mdm.net;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.net.request.BaseXmlRequest;
import com.nq.mdm.net.request.Command9Request;
import com.nq.mdm.net.request.Command3001Request;
import com.nq.mdm.net.request.Command3002Request;
import com.nq.mdm.net.request.Command3003Request;
import com.nq.mdm.net.request.Command3010Request;
import com.nq.mdm.net.request.Command3101Request;
import com.nq.mdm.net.request.Command3105Request;
import com.nq.mdm.net.request.Command3107Request;
import com.nq.mdm.net.request.Command3108Request;
import com.nq.mdm.net.request.Command3110Request;
import com.nq.mdm.net.request.Command3111Request;
import com.nq.mdm.net.request.Command3112Request;
import com.nq.mdm.net.request.Command3114Request;
import com.nq.mdm.net.request.Command3115Request;
import com.nq.mdm.net.request.Command3117Request;
import com.nq.mdm.net.request.Command3333Request;
import com.nq.mdm.net.request.Command3501Request;
import com.nq.mdm.net.request.Command3601Request;
import com.nq.mdm.net.request.Command3603Request;
import com.nq.mdm.net.request.Command3701Request;
import com.nq.mdm.net.request.Command3702Request;
import com.nq.mdm.net.request.Command3703Request;
import com.nq.mdm.net.request.Command3704Request;
import com.nq.mdm.net.request.Command4010Request;
import com.nq.mdm.net.request.Command4011Request;
import com.nq.mdm.net.request.MamServerRequest;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.request.ViolationProcessRequest;
import com.nq.mdm.net.response.ResponseParser;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.net.response.info.PushResponse;
import com.nq.mdm.net.response.info.OperInfo;
import com.nq.mdm.operator.AnalyticsHelper;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.policy.PacketUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 联网操作总处理类
 */
public final class AccountProcessor {

	private Context context; //上下文
	private ResponseParser responseParser; //解析响应报文

	/**
	 * Shared by every sendCommand call and reused across requests. sendCommand is synchronized, so
	 * calls run one at a time, but cancel is not synchronized, which lets it reach the connection
	 * during the blocking wait in getResponse.
	 */
	private HttpHandler httpHandler; //HTTP联网处理
	
	private boolean closed = false; //联网是否已取消
	
	public AccountProcessor(Context cxt){
		this.context = cxt;
		MdmLogger.debug("AccountProcessor", "AccountProcessor");
		//初始化联网处理器
		this.httpHandler = new HttpHandler(cxt);
		this.responseParser = new ResponseParser();
	}
	/**
	 * 发送联网请求并返回解析后的响应
	 */
	public final synchronized DeviceProfile sendCommand(
		final int command,
		final RequestData data,Handler handler){
		
		// The event is recorded before any check, so commands rejected for lack of network are
		// still counted.
		AnalyticsHelper.recordEvent(this.context, "net", String.valueOf(command));
		//没有网络连接
		if (!NetworkUtils.isNetworkAvailable(context)) {
			MdmLogger.error("AccountProcessor", "网络未连接，取消操作");
			// Error 2001 is returned before any proxy or request setup, so no connection thread is
			// started.
			return buildErrorResult(2001);
		}
		
		Proxy proxy = null;
		//是否需要使用代理
		if (NetworkUtils.isWapNetwork(context)) {
			// On a WAP network all traffic goes through this fixed HTTP proxy on port 80.
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
		}
		boolean usingProxy = proxy != null;
		//使用代理
		if (usingProxy) {
			// Proxy state lives on the reused connection, so it must be set or cleared on every
			// call; otherwise a proxy left by an earlier WAP call would stay in force.
			httpHandler.setProxy(proxy);
		} else {
			//不使用代理
			httpHandler.clearProxy();
		}

		BaseXmlRequest req = null;
		//根据请求命令创建对应的请求报文处理对象
		MdmLogger.info("AccountProcessor", "command:" + command);
		// Several commands share one encoder: 3003 to 3006 and 3102 use Command3003Request, and
		// 3103 uses Command3002Request, each receiving the actual command number. Any unlisted
		// number leaves req null and ends in error 2002.
		switch (command) {
		case 9:
			req = new Command9Request(command, data, context);
			break;
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
		case 1006:
		case 1007:
		case 1008:
			req = new MamServerRequest(command, data, context);
			break;
		case 3001:
			req = new Command3001Request(command, data, context);
			break;
		case 3002:
			req = new Command3002Request(command, data, context);
			break;
		case 3003:
		case 3004:
		case 3005:
		case 3006:
			req = new Command3003Request(command, data, context);
			break;
		case 3010:
			req = new Command3010Request(command, data, context);
			break;
		case 3101:
			req = new Command3101Request(command, data, context);
			break;
		case 3102:
			req = new Command3003Request(command, data, context);
			break;
		case 3103:
			req = new Command3002Request(command, data, context);
			break;
		case 3105:
			req = new Command3105Request(command, data, context);
			break;
		case 3107:
			req = new Command3107Request(command, data, context);
			break;
		case 3108:
			req = new Command3108Request(command, data, context);
			break;
		case 3110:
			req = new Command3110Request(command, data, context);
			break;
		case 3111:
			req = new Command3111Request(command, data, context);
			break;
		case 3112:
			req = new Command3112Request(command, data, context);
			break;
		case 3114:
			req = new Command3114Request(command, data, context);
			break;
		case 3115:
			req = new Command3115Request(command, data, context);
			break;
		case 3117:
			req = new Command3117Request(command, data, context);
			break;
		case 3118:
			req = new ViolationProcessRequest(command, data, context);
			break;
		case 3333:
			req = new Command3333Request(command, data, context);
			break;
		case 3501:
			req = new Command3501Request(command, data, context);
			break;
		case 3601:
			req = new Command3601Request(command, data, context);
			break;
		case 3603:
			req = new Command3603Request(command, data, context);
			break;
		case 3701:
			req = new Command3701Request(command, data, context);
			break;
		case 3702:
			req = new Command3702Request(command, data, context);
			break;
		case 3703:
			req = new Command3703Request(command, data, context);
			break;
		case 3704:
			req = new Command3704Request(command, data, context);
			break;
		case 4010:
			req = new Command4010Request(command, data, context);
			break;
		case 4011:
			req = new Command4011Request(command, data, context);
			break;
			
		default:
			break;
		}
		if (req != null) {
			// A null body is treated like an unknown command: error 2002 is returned and nothing
			// is sent.
			byte[] body = req.encodeRequest();//生成请求报文
			if(body!=null){
				MdmLogger.info("Request", "Sum_Length:" + body.length);
			} else {
				MdmLogger.error("AccountProcessor", "request body is null");
				return buildErrorResult(2002);
			}
			try {
				//1001~3000 的命令发送到mam服务器
				if (command >= 1001 && command < 3001) {
					httpHandler.sendText(context, PacketUtil.encodePacket(command, body), handler);
				} else {
					httpHandler.send(context, PacketUtil.encodePacket(command, body), handler);
				}
			} catch (IOException e) {
				e.printStackTrace();
				MdmLogger.error("AccountProcessor",e.getMessage());
				MdmLogger.error("AccountProcessor",e.getStackTrace().toString());
			}
			//得到响应信息对象
			HttpResponse result = httpHandler.getResponse();
			//响应不为空
			if (result != null) {
				//获取响应报文
				byte[] response = result.body;
				// getResponse blocks until the worker finishes and returns null if the wait is
				// interrupted or the request was cancelled. A null body means the exchange failed
				// before the body was read, so result.code holds either the stage code 2003, 2004
				// or 2005 or an HTTP status already received.
				if (response != null) {
					//响应报文为空
					if ((response.length) <= 0) {
						MdmLogger.debug("AccountProcessor", "返回报文返回为空");
						return buildErrorResult(2007);
					}
					DeviceProfile profile = null;
					try {
						MdmLogger.debug("AccountProcessor", "开始解析返回的报文...");
						//解析响应报文
						profile = this.responseParser.parse(response);
						MdmLogger.debug("AccountProcessor", "报文解析完成");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (profile == null) {
						MdmLogger.debug("AccountProcessor", "报文解析错误");
						return buildErrorResult(2008);
					}
					return	profile;
				}
				MdmLogger.debug("AccountProcessor", "response is null，服务器返回错误码");
				MdmLogger.debug("AccountProcessor", "responseCode:" + result.code);

				// The connection's code becomes the errorCode. For example, a 404 stores 404
				// before getInputStream throws, giving errorCode 404, and a timeout while waiting
				// for the status leaves 2005.
				return buildErrorResult(result.code);
			}
			MdmLogger.debug("AccountProcessor",
					"responseVlue is null ,服务器连接未知错误 ,或者操作被取消");
			// Reached when the wait was interrupted or the request was cancelled.
			return buildErrorResult(2006);
		}
		MdmLogger.error("AccountProcessor", "request is null");
		return buildErrorResult(2002);
	}

	/**
	 * Sends a command whose reply carries pending push commands (3333): the reply's PushList
	 * and the reply itself.
	 */
	public final PushResponse process(final int command,
		final RequestData data, Handler handler) {
		// sendCommand returns a profile on every path, error profiles included, so callers should
		// check result.operInfo before relying on pushList.
		DeviceProfile profile = sendCommand(command, data, handler);
		PushResponse response = new PushResponse();
		response.pushList = profile.pushList;
		response.result = profile;
		return response;
	}

	/**
	 * 取消联网
	 */
	public final void cancel() {
		closed = true;
		// Aborting the connection makes a sendCommand that is blocked in getResponse return null
		// and end with error 2006. The next request's reset clears the abort, so cancel affects
		// only the request in flight.
		this.httpHandler.cancel();
	}
	
	/**
	 * 创建联网的错误码
	 */
	private static DeviceProfile buildErrorResult(int code) {
		DeviceProfile result = new DeviceProfile();
		result.operInfo = new OperInfo();
		// result is always 20 for these built profiles and errorCode carries the cause; for
		// example, no network gives errorCode 2001 and an unparseable reply gives 2008.
		result.operInfo.result = 20;
		result.operInfo.errorCode = code;
		return result;
	}

}
