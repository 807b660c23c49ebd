package com.nq.mdm.service;

import com.nq.mdm.activity.push.PushCommandManager;
import com.nq.mdm.operator.MdmLogger;

final class PushMessageThread extends Thread {
	final PushExecuteService service;
	
	PushMessageThread(PushExecuteService s){
		this.service = s;
	}
	
	@Override
	public final void run() {
		// Drains pushQueue until it is empty. Only poll holds pushLock, so messages are handled
		// unlocked, and ones queued meanwhile are taken by the next poll.
		// The poll that finds the queue empty clears service.worker, so onStart starts a new one.
		String message = null;
		//get push from queue
		synchronized (service.pushLock) {
			message = service.pushQueue.poll();
			if (message == null) service.worker = null;
		}
		
		while(message != null) {
			MdmLogger.debug("PushExecuteService", "处理push："+message);
			PushCommandManager pcm = new PushCommandManager(service.getApplicationContext());
			pcm.handlePushMessage(message);
			//get push from queue
			synchronized (service.pushLock) {
				message = service.pushQueue.poll();
				if (message == null) service.worker = null;
			}
		}
	}
	
}
