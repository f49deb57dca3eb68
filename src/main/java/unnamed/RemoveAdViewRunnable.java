/*
 * Detaches the close button container from the ad container, leaving its other children attached.
 */
package unnamed;

final class RemoveAdViewRunnable implements Runnable {
	final AdContainer container;

	RemoveAdViewRunnable(final AdContainer container) {
		this.container = container;
	}

	@Override
	public final void run() {
		container.removeView(container.closeButtonContainer);
	}
}
