/*
 * Holds at most one pending dialog until dispatchPending shows it through iXActivity. While a
 * dialog is pending, queue calls are ignored, so the first request wins. Dispatching clears the
 * slot; when nothing is pending, GamePromptManager decides instead.
 */
package unnamed;

import com.lanvavik.ix.iXActivity;

public final class DeferredDialog {
	/**
	 * True when no dialog is pending; both queue methods clear it and dispatchPending sets it
	 * again after showing.
	 */
	private static boolean ready = true;
	private static String title = null;
	private static String body = null;
	private static String label = null;
	
	/**
	 * label is already null whenever ready is true, because dispatching resets it, so a dialog
	 * queued here is shown without a label.
	 */
	public static void queue(String dialogTitle, String dialogBody) {
		if (ready) {
			title = dialogTitle;
			body = dialogBody;
			ready = false;
		}
	}

	public static void queueWithLabel(String dialogTitle, String dialogBody, String dialogLabel) {
		if (ready) {
			title = dialogTitle;
			body = dialogBody;
			label = dialogLabel;
			ready = false;
		}
	}
	
	public static boolean dispatchPending() {
		if (ready) {
			// No pending prompt, check if there's anything one should be shown
			return GamePromptManager.showPromptIfNeeded();
		}
		else {
			// A non-null label selects the three-argument call; otherwise only the title and body
			// are passed.
			if (label != null)
				iXActivity.F003(title, body, label);
			else
				iXActivity.F001(title, body);
			
			// Resetting all three fields keeps the rule that label is null whenever nothing is
			// pending.
			title = null;
			body = null;
			label = null;
			ready = true;
			return true;
		}
	}
}
