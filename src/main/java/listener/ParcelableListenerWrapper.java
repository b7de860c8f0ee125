/*
 * Adapts a local NetworkListener to the remote ParcelableNetworkListener interface. The
 * constructor records which callback interfaces the listener implements. Each incoming remote call
 * forwards its event only if the matching bit is set, through postCallback, which either
 * dispatches at once or posts a DispatchTask to the handler. dispatchCallback casts the listener
 * to the interface for the event code and hands over the event with the user context. onFinished
 * also drops the listener, context and handler, after any queued events when a handler is present.
 */
package listener;

import anetwork.channel.NetworkCallBack.FinishListener;
import anetwork.channel.NetworkCallBack.InputStreamListener;
import anetwork.channel.NetworkCallBack.ProgressListener;
import anetwork.channel.NetworkCallBack.ResponseCodeListener;
import anetwork.channel.NetworkListener;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.aidl.ParcelableNetworkListener;

import android.os.Handler;
import android.os.RemoteException;

import anet.channel.util.ALog;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;

public class ParcelableListenerWrapper extends ParcelableNetworkListener.Stub {
    public NetworkListener listener;
    public Object userContext;
    public Handler handler;
    // Bits: 1 finish, 2 progress, 4 response code, 8 input stream; set for each interface the listener implements
    public byte callbackFlags = 0;

    /**
     * A null listener leaves the flags at 0, so every event is dropped. A listener implementing
     * ProgressListener and FinishListener gets flags 3, and input-stream events (bit 8) are then
     * ignored.
     */
    public ParcelableListenerWrapper(NetworkListener listener, Handler handler, Object context) {
        this.listener = listener;
        if (listener != null) {
            if (ProgressListener.class.isAssignableFrom(listener.getClass())) {
                this.callbackFlags = (byte) (this.callbackFlags | 2);
            }

            if (FinishListener.class.isAssignableFrom(listener.getClass())) {
                this.callbackFlags = (byte) (this.callbackFlags | 1);
            }

            if (ResponseCodeListener.class.isAssignableFrom(listener.getClass())) {
                this.callbackFlags = (byte) (this.callbackFlags | 4);
            }

            if (InputStreamListener.class.isAssignableFrom(listener.getClass())) {
                this.callbackFlags = (byte) (this.callbackFlags | 8);
            }
        }

        this.handler = handler;
        this.userContext = context;
    }

    public static void invokeDispatch(ParcelableListenerWrapper wrapper, byte eventType, Object data) {
        wrapper.dispatchCallback(eventType, data);
    }

    /**
     * Event codes equal the flag bits. Without a handler the callback runs synchronously on the
     * calling thread; with one, it runs later on the handler's thread in posting order.
     */
    public final void postCallback(final byte eventType, final Object data) {
        Handler handler = this.handler;
        if (handler == null) {
            this.dispatchCallback(eventType, data);
        } else {
            handler.post(new DispatchTask(this, eventType, data));
        }

    }

    @Override
    public void onDataReceived(DefaultProgressEvent event) throws RemoteException {
        if ((this.callbackFlags & 2) != 0) {
            this.postCallback((byte) 2, event);
        }

    }

    @Override
    public void onInputStreamReceived(ParcelableInputStream inputStream) throws RemoteException {
        if ((this.callbackFlags & 8) != 0) {
            this.postCallback((byte) 8, inputStream);
        }

    }

    @Override
    public void onFinished(DefaultFinishEvent event) throws RemoteException {
        if ((this.callbackFlags & 1) != 0) {
            this.postCallback((byte) 1, event);
        }

        // References are dropped after finish; with a handler, only once the events queued
        // before it, the finish among them, have reached the listener.
        Runnable clear = () -> {
            this.listener = null;
            this.userContext = null;
            this.handler = null;
        };
        Handler handler = this.handler;
        if (handler == null) {
            // Without a handler the finish event has already been delivered synchronously above,
            // so clearing at once comes after it.
            clear.run();
        } else {
            handler.post(clear);
        }
    }

    @Override
    public boolean onResponseHeader(int code, ParcelableHeader header) throws RemoteException {
        if ((this.callbackFlags & 4) != 0) {
            this.postCallback((byte) 4, header);
        }

        // Always reports false, whether or not the header was forwarded.
        return false;
    }

    /**
     * Any exception from the cast or the listener is logged and swallowed. If the listener is
     * already null after finish, the call fails with a NullPointerException that ends up here.
     */
    public final void dispatchCallback(byte eventType, Object data) {
        try {
            if (eventType == 4) {
                ParcelableHeader header = (ParcelableHeader) data;
                ((ResponseCodeListener) this.listener).onResponseCode(header.getResponseCode(), header.getHeader(), this.userContext);
                if (ALog.isPrintLog(ALog.LEVEL_D)) {
                    ALog.d("anet.ParcelableNetworkListenerWrapper", "[onResponseCode]" + header, null);
                }
            } else if (eventType == 2) {
                DefaultProgressEvent progressEvent = (DefaultProgressEvent) data;
                // A null progress event is still passed to the listener, just without the context
                // set.
                if (progressEvent != null) {
                    progressEvent.setContext(this.userContext);
                }

                ((ProgressListener) this.listener).onDataReceived(progressEvent, this.userContext);
                if (ALog.isPrintLog(ALog.LEVEL_D)) {
                    ALog.d("anet.ParcelableNetworkListenerWrapper", "[onDataReceived]" + progressEvent, null);
                }
            } else if (eventType == 1) {
                DefaultFinishEvent finishEvent = (DefaultFinishEvent) data;
                if (finishEvent != null) {
                    finishEvent.setContext(this.userContext);
                }

                ((FinishListener) this.listener).onFinished(finishEvent, this.userContext);
                if (ALog.isPrintLog(ALog.LEVEL_D)) {
                    ALog.d("anet.ParcelableNetworkListenerWrapper", "[onFinished]" + finishEvent, null);
                }
            } else if (eventType == 8) {
                // Input streams get no context; only progress and finish events carry setContext.
                ParcelableInputStream inputStream = (ParcelableInputStream) data;
                ((InputStreamListener) this.listener).onInputStreamReceived(inputStream, this.userContext);
                if (ALog.isPrintLog(ALog.LEVEL_D)) {
                    ALog.d("anet.ParcelableNetworkListenerWrapper", "[onInputStreamReceived]", null);
                }
            }
        } catch (Exception e) {
            ALog.e("anet.ParcelableNetworkListenerWrapper", "dispatchCallback error", null);
        }

    }

    @Override
    public byte getCallbackFlags() throws RemoteException {
        return this.callbackFlags;
    }
}
