/*
 * Reads one text asset, chosen by the "StatsRC" setting, and queues it as a labelled dialog. The
 * first line becomes the title, the second the button label, and all remaining lines, each ending
 * in a newline, the body.
 */
package unnamed;

import com.lanvavik.ix.iXActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class AssetStatsLoader {
	public static void loadAssetStats() {
		
		String title = "";
		String label = "";
		String body = "";
		
		BufferedReader reader = null;
		// Example: a StatsRC value of "7" opens the asset "POR7.txt".
		String resName = "POR" + GameSettings.getString("StatsRC") + ".txt";
		
		try {
			reader = new BufferedReader(new InputStreamReader(iXActivity.m_Activity.getAssets().open(resName)));
			
			title = reader.readLine();
			label = reader.readLine();
			String line = "";
			while (true) {
				line = reader.readLine();
				if (line == null)
					break;
				body += line + '\n';
			}
		}
		catch (Exception e) { }
		finally { 
			// The close has its own try because reader is still null when opening the asset
			// throws.
			try { reader.close(); }
			catch (Exception e) { }
		}
		
		// A missing asset, or a blank title or body, queues nothing; a file of only two lines
		// leaves the body empty and is skipped.
		if (title != null && !title.trim().equals("") && 
			body != null && !body.trim().equals("")) {
			DeferredDialog.queueWithLabel(title, body, label);
		}
	}
}
