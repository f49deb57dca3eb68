/*
 * The "Discard" action of the cloud-data confirmation. It sets cloudPromptShown, releases the
 * holder through d(), and records the slot in discardedSlots without delivering any data.
 */
package unnamed;

class GameServices$20$3 implements Runnable {
    final /* synthetic */ GameServices$20 parent;
    final /* synthetic */ pw.d holder;
    final /* synthetic */ int slot;

    GameServices$20$3(final GameServices$20 parent, final pw.d holder, final int slot) {
        this.parent = parent;
        this.holder = holder;
        this.slot = slot;
    }

    public final void run() {
        GameServices.cloudPromptShown = true;
        this.holder.d();
        // The range check limits writes to indexes 0 through 3, so a slot such as -1 or 4 only
        // releases the holder.
        if (slot >= 0 && slot <= 3) {
            GameServices.discardedSlots[slot] = true;
        }
    }
}
