package image.target;

/**
 * A callback that receives the dimensions to use to load a resource.
 *
 * <p>Targets pass it on through {@link Target#getSize(SizeReadyCallback)}.
 */
public interface SizeReadyCallback {
    /**
     * Called with the target dimensions once they are known.
     *
     * @param width  The target width in pixels.
     * @param height The target height in pixels.
     */
    void onSizeReady(int width, int height);
}
