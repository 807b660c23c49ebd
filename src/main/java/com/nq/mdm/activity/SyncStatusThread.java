package com.nq.mdm.activity;

import com.nq.mam.status.ResultCode;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.RequestData;
import com.nq.mdm.net.response.info.DeviceProfile;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;

/**
 * Sends a message-status change, command 4011, on a background thread. There is no retry.
 */
final class SyncStatusThread extends Thread {
   final NewMsgCenterFromNetActivity activity;
   private String uuid;
   private String messageStatus;

   public SyncStatusThread(NewMsgCenterFromNetActivity activity, String paramString1, String paramString2) {
   	this.activity=activity;
      this.uuid = paramString1;
      this.messageStatus = paramString2;
   }

   public final void run() {
      AccountProcessor processor = new AccountProcessor(activity);
      RequestData localRequestData = NetworkUtils.buildRequest(activity, 4011);
      localRequestData.values.put("Uuid", this.uuid);
      localRequestData.values.put("MessageStatus", this.messageStatus);
      DeviceProfile localDeviceInfo = processor.sendCommand(4011, localRequestData,
               null);
      // A null response or any result code that ResultCode maps to a message counts as a failure.
      // It is only logged, and the caller is not told.
      if ((localDeviceInfo == null)
               || (ResultCode.getMessageByCode(localDeviceInfo.operInfo.result) != null))
         MdmLogger.error("NewMsgCenterActivity", "同步消息状态时出错！消息id："
                  + activity.customLoadedPage + "，操作类型："
                  + this.messageStatus);
   }
}
