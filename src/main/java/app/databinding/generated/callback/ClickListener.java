package app.databinding.generated.callback;

/**
 * Click listener set on a bound view; forwards the click to its binding with the view's source id.
 */
public final class ClickListener implements android.view.View.OnClickListener {
    final ClickCallbackListener mListener;
    final int mSourceId;

    public ClickListener(ClickCallbackListener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener.onClickCallback(mSourceId, callbackArg_0);
    }

    public interface ClickCallbackListener {
        void onClickCallback(int sourceId, android.view.View callbackArg_0);
    }
}
