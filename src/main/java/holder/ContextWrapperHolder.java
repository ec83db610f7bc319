package holder;

/** Hands a download listener (X5DownloadListener, SystemDownloadListener) to DelayedRunnable's no-space toast. */
public final class ContextWrapperHolder {
    public final Object wrapper;

    public ContextWrapperHolder(Object wrapper) {
        this.wrapper = wrapper;
    }
}
