package app.generated.callback;

/**
 * Implemented by a binding whose layout has click expressions; sourceId tells which view was clicked.
 */
public interface ClickListener {
    /**
     * callbackArg_0 is the clicked view; an implementation with a single clickable view may ignore
     * sourceId.
     */
    void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
}
