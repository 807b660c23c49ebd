package com.nq.mdm.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.PelnoZo.AppTestServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Test support for pushed commands. Plays the push server (the RECEIVE broadcast the push client
 * sends HpnsReceiver) and the host's part in service starts: every start of PushExecuteService
 * the app asks for reaches one running instance, as the system keeps one.
 */
public final class PushChannel {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<PushExecuteService> service;
    private int startId;
    // null: the starts of other services are dropped; else their running instances by class name
    private final java.util.Map<String, ServiceController<? extends android.app.Service>> others;
    /** Starts of other apps' services, which the host hands to those apps. */
    public final java.util.List<Intent> otherApps = new java.util.ArrayList<>();

    public PushChannel() {
        this(false);
    }

    /** allServices: every other service the app starts runs too, one instance per class. */
    public PushChannel(boolean allServices) {
        others = allServices ? new java.util.HashMap<>() : null;
    }

    /** The push server sends one command JSON (the RECEIVE broadcast's extra "message"). */
    public void send(String message) {
        app.sendBroadcast(new Intent("com.nq.hpns.android.intent.RECEIVE")
                .setPackage(app.getPackageName()).putExtra("message", message));
        deliver();
    }

    /** Delivers the pending broadcasts and service starts; other services' starts are dropped. */
    public void deliver() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!app.getPackageName().equals(intent.getComponent().getPackageName())) {
                otherApps.add(intent);
                continue;
            }
            if (!PushExecuteService.class.getName().equals(intent.getComponent().getClassName())) {
                if (others != null) {
                    startOther(intent);
                }
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(PushExecuteService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    private void startOther(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends android.app.Service> other = others.get(name);
        if (other == null) {
            try {
                other = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            others.put(name, other);
        }
        other.withIntent(intent).startCommand(0, ++startId);
    }

    /** Delivers service starts until the condition holds or the time is up. */
    public boolean until(BooleanSupplier condition, long millis) {
        return AppTestServer.idleUntil(() -> {
            deliver();
            return condition.getAsBoolean();
        }, millis);
    }

    /**
     * Delivers service starts until an activity of that type is started or the time is up, moving
     * the clock on by step each round; its intent, or null.
     */
    public Intent nextActivity(Class<?> type, Duration step, long millis) {
        Intent[] found = new Intent[1];
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Intent next;
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, millis);
        return found[0];
    }

    private PushExecuteService service() {
        if (service == null) {
            service = Robolectric.buildService(PushExecuteService.class).create();
        }
        return service.get();
    }

    /** The lock of the message queue: while a test holds it, the push thread takes nothing. */
    public Object lock() {
        return service().pushLock;
    }

    public boolean isQueueEmpty() {
        synchronized (service().pushLock) {
            return service().pushQueue.isEmpty();
        }
    }

    /** True while results wait for upload. */
    public boolean hasPendingResults() {
        synchronized (service().feedbackLock) {
            return !service().feedbackQueue.isEmpty();
        }
    }

    /** True while the result upload thread runs. */
    public boolean isReporting() {
        return service().feedbackThread != null && service().feedbackThread.isAlive();
    }
}
