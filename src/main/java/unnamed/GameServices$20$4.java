package unnamed;

import com.lanvavik.ix.iXActivity;

class GameServices$20$4 implements Runnable {
    final /* synthetic */ GameServices$20 parent;
    final /* synthetic */ Runnable onUse;
    final /* synthetic */ Runnable onDiscard;
    final /* synthetic */ int status;
    final /* synthetic */ int slot;
    final /* synthetic */ pw.c snapshot;
    final /* synthetic */ pw.d holder;

    GameServices$20$4(final GameServices$20 parent, final Runnable onUse, final Runnable onDiscard, final int status, final int slot, final pw.c snapshot, final pw.d holder) {
        this.parent = parent;
        this.onUse = onUse;
        this.onDiscard = onDiscard;
        this.status = status;
        this.slot = slot;
        this.snapshot = snapshot;
        this.holder = holder;
    }

    /**
     * The confirmation is shown only while the flag is clear. Once it is set, later loads are
     * delivered directly, unless cloud loading is blocked, in which case the result is only
     * released.
     */
    public final void run() {
        if (!GameServices.cloudPromptShown) {
            GameServices.cloudPromptShown = true;
            iXActivity.m_Activity.showConfirmDialog("Cloud Save Data Found", "Cloud data either from a previous use of this app or of a related app has been found. Would you like to use it or discard it?", "Use", "Discard", this.onUse, this.onDiscard);
        }
        else if (!GameServices.cloudLoadBlocked) {
            this.parent.service.onSnapshotLoaded(status, slot, snapshot.g());
            this.holder.d();
        }
        else {
            this.holder.d();
        }
    }
}
