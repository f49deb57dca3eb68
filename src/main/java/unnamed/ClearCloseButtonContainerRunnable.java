/*
 * Removes every child of the container's close button layout, which must already exist when this
 * runs.
 */
package unnamed;

final class ClearCloseButtonContainerRunnable implements Runnable {
	final AdContainer container;

	ClearCloseButtonContainerRunnable(final AdContainer container) {
		this.container = container;
	}

	@Override
	public final void run() {
		container.closeButtonLayout.removeAllViews();
	}
}
