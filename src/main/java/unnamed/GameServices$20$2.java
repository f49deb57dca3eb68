/*
 * The "Use" action of the cloud-data confirmation. It clears cloudPromptShown, then passes the
 * status, the slot and the snapshot's g() value to onSnapshotLoaded. It calls d() on the holder
 * last, after the data has been handed on.
 */
package unnamed;

class GameServices$20$2 implements Runnable {
    final /* synthetic */ GameServices$20 parent;
    final /* synthetic */ int status;
    final /* synthetic */ int slot;
    final /* synthetic */ pw.c snapshot;
    final /* synthetic */ pw.d holder;

    GameServices$20$2(final GameServices$20 parent, final int status, final int slot, final pw.c snapshot, final pw.d holder) {
        this.parent = parent;
        this.status = status;
        this.slot = slot;
        this.snapshot = snapshot;
        this.holder = holder;
    }

    public final void run() {
        // With the flag clear, the next load eligible for confirmation shows the dialog again
        // rather than being delivered directly.
        GameServices.cloudPromptShown = false;
        this.parent.service.onSnapshotLoaded(status, slot, snapshot.g());
        this.holder.d();
    }
}
