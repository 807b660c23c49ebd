/*
 * Puts two kinds of work from start intents into queues. Action 1 queues a push message for a
 * PushMessageThread, and action 2 queues a PushResult for a PushResultThread. Each queue has its
 * own lock and its own worker thread field. A new worker is started only when no live one is
 * found, so at most one of each kind is started while another runs. The connectivity receiver is
 * registered for the life of the service.
 */
package com.nq.mdm.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.nq.mdm.activity.push.AppSettings;
import com.nq.mdm.operator.MdmLogger;

import java.util.LinkedList;
import java.util.Queue;

public class PushExecuteService extends Service {
    /**
     * 监听网络状态的变化以适应
     */
    private BroadcastReceiver connectivityReceiver;

    /**
     * These are plain LinkedLists, which are not thread-safe, so each offer here holds the
     * matching lock. The queues, locks and thread fields are package-private and are passed to the
     * workers through the service reference.
     */
    Queue<String> pushQueue;
    Queue<PushResult> feedbackQueue;
    Object pushLock, feedbackLock;
    PushMessageThread worker;
    PushResultThread feedbackThread;

    public PushExecuteService() {
        pushQueue = new LinkedList();
        feedbackQueue = new LinkedList();
        pushLock = new Object();
        feedbackLock = new Object();

        connectivityReceiver = new PushNetworkReceiver(this);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        MdmLogger.debug("PushExecuteService", "PushExecuteService create");
        super.onCreate();

        // 注册网络状态变化监听
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销网络监听
        unregisterReceiver(connectivityReceiver);
    }

    @SuppressWarnings("unchecked")
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        if (intent == null) {
            MdmLogger.error("PushExecuteService", "\u672a\u77e5\u542f\u52a8\u65b9\u5f0f\uff0cintent is null");
            return;
        }

        // A missing action reads as -1, which falls into the error branch.
        int action = intent.getIntExtra("action", -1);
        if (action == 1) {
            // 用来处理从服务器端收到的push消息
            String msg = intent.getStringExtra("msg");

            if (msg == null) {
                return;
            }

            AppSettings settings = AppSettings.getInstance(getApplicationContext());
            // Read once, outside the lock, and used both to decide on queueing and to decide on
            // starting a worker.
            boolean isRegistered = settings.isDeviceRegistered();

            synchronized (pushLock) {
                MdmLogger.debugToFileAndAux("PushExecuteService", "push\u6d88\u606f\u961f\u5217\u4e2d"
                        + "\u65b0\u589e\u6570\u636e\uff1a" + msg);

                // 如果设备已经注销，则push行为应该直接过滤掉
                if (!isRegistered) {
                    MdmLogger.debugToFileAndAux("PushExecuteService", "\u8bbe\u5907\u5df2\u6ce8\u9500\uff0c\u4e0d\u518d\u5904\u7406\u8be5push");
                }
                // 将push消息放到调度队列中
                else {
                    pushQueue.offer(msg);
                }
            }

            // 判断push消息处理线程是否正在运行
            if (!isRegistered) {
                // A dropped message needs no worker, so the method ends here.
                return;
            }

            // under the lock: a worker that found the queue empty has cleared worker before it ends
            synchronized (pushLock) {
            // isAlive also catches a thread that has finished but whose field still holds it. In
            // that case a new thread replaces it.
            if (worker != null && worker.isAlive()) {
                MdmLogger.debug("PushExecuteService", "push\u6267\u884c\u7ebf\u7a0b\u6b63\u5728\u8fd0\u884c");
            }
            // 如果push消息处理线程没有运行，则启动它
            else {
                MdmLogger.debug("PushExecuteService", "push\u6267\u884c\u7ebf\u7a0b\u672a\u542f\u52a8\uff0c\u8fdb\u884c\u542f\u52a8");
                worker = new PushMessageThread(this);
                worker.start();
            }
            }

        }
        // 用来处理向服务器回传push消息处理结果的服务。
        else if (action == 2) {
            // flowNum may be null. cmd defaults to -2 and result to -1 when their extras are
            // missing, and the values are queued as they are.
            String flowNum = intent.getStringExtra("flowNum");
            int cmd = intent.getIntExtra("cmd", -2);
            int result = intent.getIntExtra("result", -1);

            synchronized (feedbackLock) {
                MdmLogger.debug("PushExecuteService", "Push\u56de\u4f20\u961f\u5217\u65b0\u589e\u6570\u636e\uff1a" + flowNum + "," + cmd + "," + result);

                PushResult pr = new PushResult();
                pr.flowNum = flowNum;
                pr.cmd = cmd;
                pr.result = result;

                feedbackQueue.offer(pr);
            }

            // The entry is already queued before this check. A new feedback thread starts only
            // when the previous one is missing or finished, the same as for push messages.
            synchronized (feedbackLock) {
            if (feedbackThread != null && feedbackThread.isAlive()) {
                MdmLogger.debug("PushExecuteService", "push\u72b6\u6001\u56de\u4f20\u7ebf\u7a0b\u6b63\u5728\u8fd0\u884c");
            } else {
                MdmLogger.debug("PushExecuteService", "push\u72b6\u6001\u56de\u4f20\u7ebf\u7a0b\u672a\u542f\u52a8\uff0c\u8fdb\u884c\u542f\u52a8");
                feedbackThread = new PushResultThread(this);
                feedbackThread.start();
            }
            }
        } else {
            MdmLogger.error("PushExecuteService", "\u670d\u52a1\u7684Action\u4e0d\u6b63\u786e\uff0c\u65e0\u6cd5\u89e3\u6790:" + action);
        }
    }
}
