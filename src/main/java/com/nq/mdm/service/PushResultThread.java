/*
 * Sends queued push results to the server one at a time in queue order, sharing feedbackQueue and
 * feedbackLock with PushExecuteService. Each head item is peeked, sent as request type 9 and
 * removed only after a successful reply; the thread then runs any returned next action and moves
 * on. It ends when the queue is empty or at the first failed send.
 */
package com.nq.mdm.service;

import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.operator.OperatorExecutor;

final class PushResultThread extends Thread {
	final PushExecuteService service;
	
	PushResultThread(PushExecuteService s){
		this.service = s;
	}
	
	@Override
	public final void run() {
		PushResult pushResult = null;

		synchronized (service.feedbackLock) {
			pushResult = service.feedbackQueue.peek();
			// an empty queue clears feedbackThread under the lock, so onStart starts a new one
			if (pushResult == null) service.feedbackThread = null;
		}
		
		//发送成功后，再从队列中删除，避免没机会重试了
		while(pushResult != null) {
			RequestData data = NetworkUtils.buildRequest(service.getApplicationContext(), 9);
			data.values.put("cmd", pushResult.cmd);
			data.values.put("Result", pushResult.result);
			data.values.put("flow_num_key", pushResult.flowNum);
			MdmLogger.debug("PushExecuteService", "回传push结果:" + pushResult.flowNum + "," + pushResult.cmd + "," + pushResult.result);
			//send push result
			AccountProcessor ap = new AccountProcessor(service.getApplicationContext());
			DeviceProfile profile = ap.sendCommand(
					9, data, null);
			//if success
			if (profile != null && profile.operInfo.result != 20) {
				MdmLogger.debug("PushExecuteService", "Push执行结果已发送，从队列中删除：" + pushResult.flowNum);
				//remove result from queue
				synchronized (service.feedbackLock) {
					// Checked under the lock so an empty queue is never removed from.
					if (!service.feedbackQueue.isEmpty()) {
						service.feedbackQueue.remove();
					}
				}
				//执行next action
				if (null != profile.nextAction) {
					MdmLogger.debug("PushExecuteService", "执行Next Action:" + pushResult.flowNum);
					OperatorExecutor.execute(service.getApplicationContext(), profile.nextAction);
				}
				synchronized (service.feedbackLock) {
					pushResult = service.feedbackQueue.peek();
					if (pushResult == null) service.feedbackThread = null;
				}
			} else  {
				//wait receive network state broadcast
				MdmLogger.debug("PushExecuteService", "Push执行结果回传失败，等待重试：" + pushResult.flowNum);
				// feedbackThread still points at this ended thread, which PushNetworkReceiver
				// detects with isAlive to start a retry on reconnect.
				return;
			} 
		}
	}
	
}
