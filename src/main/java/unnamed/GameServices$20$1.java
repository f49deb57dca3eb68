/*
 * Runnable that GameServices$20 posts after a status-4 result: it passes the client and the stored
 * slot to pw.a and hands the parent's snapshotCallback to the returned object. Any exception is
 * dropped.
 */
package unnamed;

class GameServices$20$1 implements Runnable {
    final /* synthetic */ GameServices$20 parent;
    final /* synthetic */ int slot;

    GameServices$20$1(final GameServices$20 parent, final int slot) {
        this.parent = parent;
        this.slot = slot;
    }

    public final void run() {

    	try {
			pw.a(GameServices.gameHelper.getClient(), slot).a(parent.service.snapshotCallback);
		}
    	catch (Exception e) {}
    }
}
