// Stand-in for Alibaba anet's remote listener interface (anetwork.channel.aidl.ParcelableNetworkListener).
package anetwork.channel.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;

public interface ParcelableNetworkListener extends IInterface {
    void onDataReceived(DefaultProgressEvent event) throws RemoteException;

    void onInputStreamReceived(ParcelableInputStream inputStream) throws RemoteException;

    void onFinished(DefaultFinishEvent event) throws RemoteException;

    boolean onResponseHeader(int code, ParcelableHeader header) throws RemoteException;

    byte getCallbackFlags() throws RemoteException;

    /** Local side of the interface: the object is its own binder. */
    abstract class Stub extends Binder implements ParcelableNetworkListener {
        /**
         * Unlike an AIDL-generated Stub, it attaches no descriptor and decodes no incoming
         * transactions.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
