/*
 * Robolectric tests of ParcelableListenerWrapper, which takes a listener, an optional Handler and
 * a context object. Its callback flags depend on which of the four NetworkCallBack listener kinds
 * the listener implements, and it forwards only those kinds. Each forwarded call carries the given
 * context, which the wrapper also sets on the event. A finish event cuts off anything sent after
 * it. With a Handler, delivery is posted to that handler's looper instead of running on the
 * caller's thread. AllListener records every call it receives as a string, so a whole sequence can
 * be compared in one assertion.
 */
package listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.ParcelableHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import anetwork.channel.NetworkCallBack.FinishListener;
import anetwork.channel.NetworkCallBack.InputStreamListener;
import anetwork.channel.NetworkCallBack.ProgressListener;
import anetwork.channel.NetworkCallBack.ResponseCodeListener;
import anetwork.channel.aidl.ParcelableInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableListenerWrapperTest {

    /** Records each call as "kind:payload:context". */
    static class AllListener implements ProgressListener, FinishListener, ResponseCodeListener, InputStreamListener {
        /**
         * Entries are kept in delivery order, and the tests compare the whole list, so order
         * matters.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onDataReceived(DefaultProgressEvent event, Object context) {
            // The == compares references: it checks that the context set on the event is the same
            // object that is passed alongside it.
            calls.add("progress:" + (event.getContext() == context) + ":" + context);
        }

        @Override
        public void onFinished(DefaultFinishEvent event, Object context) {
            calls.add("finish:" + (event.getContext() == context) + ":" + context);
        }

        @Override
        public void onResponseCode(int code, Map<String, List<String>> headers, Object context) {
            // The headers are printed through Map.toString, which is why the expected entry reads
            // code:200{ETag=[x]}.
            calls.add("code:" + code + headers + ":" + context);
        }

        @Override
        public void onInputStreamReceived(ParcelableInputStream inputStream, Object context) {
            calls.add("stream:" + context);
        }
    }

    @Test
    public void eachEventReachesItsListenerThenFinishCutsOff() throws Exception {
        AllListener listener = new AllListener();
        ParcelableListenerWrapper wrapper = new ParcelableListenerWrapper(listener, null, "ctx");
        // A listener of all four kinds gives 15; the progress-only listener in the next test gives
        // 2.
        assertEquals(15, wrapper.getCallbackFlags());

        // The listener gets code 200 from the ParcelableHeader, not the 0 passed as the first
        // argument.
        assertFalse(wrapper.onResponseHeader(0, new ParcelableHeader(200, Map.of("ETag", List.of("x")))));
        wrapper.onDataReceived(new DefaultProgressEvent());
        wrapper.onInputStreamReceived(new ParcelableInputStream() { });
        wrapper.onFinished(new DefaultFinishEvent());
        // Sent after the finish, this progress event must be dropped: the expected list ends with
        // finish.
        wrapper.onDataReceived(new DefaultProgressEvent());

        assertEquals(Arrays.asList("code:200{ETag=[x]}:ctx", "progress:true:ctx", "stream:ctx", "finish:true:ctx"),
                listener.calls);
    }

    @Test
    public void onlyTheListenersOwnKindsAreForwarded() throws Exception {
        List<Object> received = new ArrayList<>();
        ProgressListener progressOnly = (event, context) -> received.add(event);
        ParcelableListenerWrapper wrapper = new ParcelableListenerWrapper(progressOnly, null, null);
        assertEquals(2, wrapper.getCallbackFlags());

        DefaultProgressEvent event = new DefaultProgressEvent();
        // The header and finish events go to a listener without those kinds, and they are skipped
        // without error.
        wrapper.onResponseHeader(404, new ParcelableHeader(404, Map.of()));
        wrapper.onDataReceived(event);
        wrapper.onFinished(new DefaultFinishEvent());
        assertEquals(List.of(event), received);
    }

    @Test
    public void withAHandlerEventsAndTheFinishRunOnItsThread() throws Exception {
        AllListener listener = new AllListener();
        ParcelableListenerWrapper wrapper =
                new ParcelableListenerWrapper(listener, new Handler(Looper.getMainLooper()), 7);
        wrapper.onDataReceived(new DefaultProgressEvent());
        wrapper.onFinished(new DefaultFinishEvent());
        // Both calls were posted to the handler, so none has run until the main looper is drained.
        assertEquals(0, listener.calls.size());
        shadowOf(Looper.getMainLooper()).idle();
        // The finish is posted too, so it arrives after the progress event, in the order the calls
        // were sent.
        assertEquals(Arrays.asList("progress:true:7", "finish:true:7"), listener.calls);
    }
}
