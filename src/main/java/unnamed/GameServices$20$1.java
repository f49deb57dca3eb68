package unnamed;

class GameServices$20$1 implements Runnable {
    final /* synthetic */ GameServices$20 parent;
    final /* synthetic */ int resultCode;

    GameServices$20$1(final GameServices$20 gameServices$20, final int n) {
        this.parent = gameServices$20;
        this.resultCode = n;
    }

    /**
     * Requests the snapshot again after the retry delay. Exceptions are ignored, so no further
     * retry follows a failure.
     */
    public final void run() {

    	try {
			pw.a(GameServices.gameHelper.getClient(), resultCode).a(parent.service.snapshotCallback);
		}
    	catch (Exception e) {}
    }
}
