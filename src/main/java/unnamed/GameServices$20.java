/*
 * Handles a loaded snapshot result and chooses among three paths. A status of 4 with a snapshot
 * schedules GameServices$20$1 for the same slot after cloudRetryDelay. Otherwise a present
 * snapshot goes to onSnapshotLoaded, unless askBeforeCloudLoad routes it through a confirmation
 * dialog first. When there is no snapshot, the entry from c() is delivered instead. The result's
 * d() is called once it is handled; on the confirmation path the dialog runnables call it.
 */
package unnamed;

import android.os.Handler;

final class GameServices$20 implements qq {
    final /* synthetic */ GameServices service;

    GameServices$20(final GameServices service) {
        this.service = service;
    }

    @Override
    public final void a(final qp loaded) {
        // The cast assumes every result reaching this callback is a pw.d.
        final pw.d result = (pw.d)loaded;
        try {
            final int statusCode = result.a().c();
            final pw.c snapshot = result.b();
            if (statusCode == 4) {
                if (snapshot != null) {
                    final int slot = snapshot.e();

                    final GameServices$20$1 r1 = new GameServices$20$1(this, slot);
                    // new Handler() binds to the calling thread's looper, so the delayed runnable
                    // runs on that thread.
                    new Handler().postDelayed(r1, GameServices.cloudRetryDelay);
                    GameServices.access$3200();
                }
                result.d();
            }
            else if (snapshot != null) {
                final int status = snapshot.a().c();
                final int snapshotSlot = snapshot.e();

                // Only status 0 on a slot other than 3 asks first. Example: with
                // askBeforeCloudLoad on, status 0 for slot 1 shows the dialog, while slot 3 is
                // delivered at once.
                if (GameServices.askBeforeCloudLoad && status == 0 && snapshotSlot != 3) {
                    final GameServices$20$2 r2 = new GameServices$20$2(this, status, snapshotSlot, snapshot, result);
                    final GameServices$20$3 r3 = new GameServices$20$3(this, result, snapshotSlot);
                    // The dialog must be shown on the UI thread. d() is not called here because
                    // the Use and Discard runnables or GameServices$20$4 release the result.
                    GameServices.activity.runOnUiThread(new GameServices$20$4(this, r2, r3, status, snapshotSlot, snapshot, result));
                }
                else {
                    this.service.onSnapshotLoaded(status, snapshotSlot, snapshot.g());
                    result.d();
                }
            }
            else {
                final pw.a entry = result.c();
                if (entry != null) {
                    final int entryStatus = entry.e();
                    // An entry status of 3 passes g() as the data; any other status passes h().
                    if (entryStatus == 3) {
                        this.service.onSnapshotLoaded(entryStatus, entry.f(), entry.g());
                    }
                    else {
                        this.service.onSnapshotLoaded(entryStatus, entry.f(), entry.h());
                    }
                }
                result.d();
            }
        }
        catch (Exception ex) {}
    }
}
