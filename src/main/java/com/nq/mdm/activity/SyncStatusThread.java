/*
 * Reports a message's new status to the server by sending command 4011 with the message's Uuid and
 * MessageStatus on its own thread. Nothing is handed back to the activity; a null response or a
 * result code that maps to a message only writes an error log.
 */
package com.nq.mdm.activity;

import com.nq.mam.status.ResultCode;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;

final class SyncStatusThread extends Thread {
   final NewMsgCenterFromNetActivity activity;
   private String uuid;
   private String messageStatus;

   public SyncStatusThread(NewMsgCenterFromNetActivity activity, String uuid, String messageStatus) {
   	this.activity=activity;
      this.uuid = uuid;
      this.messageStatus = messageStatus;
   }

   public final void run() {
      AccountProcessor processor = new AccountProcessor(activity);
      RequestData requestData = NetworkUtils.buildRequest(activity, 4011);
      requestData.values.put("Uuid", this.uuid);
      requestData.values.put("MessageStatus", this.messageStatus);
      // sendCommand blocks, so the thread must be started with start(), not run(), to keep the
      // network call off the caller's thread.
      DeviceProfile profile = processor.sendCommand(4011, requestData,
               null);
      // The error log includes the activity's customLoadedPage and this thread's messageStatus.
      if ((profile == null)
               || (ResultCode.getMessageByCode(profile.operInfo.result) != null))
         MdmLogger.error("NewMsgCenterActivity", "同步消息状态时出错！消息id："
                  + activity.customLoadedPage + "，操作类型："
                  + this.messageStatus);
   }
}
