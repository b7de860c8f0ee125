package app.generated.callback;

/**
 * Click listener set on a bound view; forwards the click to its binding with the view's source id.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    final ClickListener mListener;
    final int mSourceId;

    /**
     * listener must be non-null, since onClick calls it without a check; sourceId is passed back
     * unchanged on every click.
     */
    public OnClickListener(ClickListener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
}
