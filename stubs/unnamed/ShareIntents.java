// Stand-in for Google+'s PlusShare: builds the share intent the Google+ app takes (text, content
// URL, image, recipients, call-to-action button and deep link), and reads the deep link an
// incoming intent carries (its data's deep_link_id parameter).
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ShareIntents
{
	public static final String EXTRA_CONTENT_URL = "com.google.android.apps.plus.CONTENT_URL";
	public static final String EXTRA_DEEP_LINK_ID = "com.google.android.apps.plus.CONTENT_DEEP_LINK_ID";
	public static final String EXTRA_CALL_TO_ACTION = "com.google.android.apps.plus.CALL_TO_ACTION";
	public static final String EXTRA_RECIPIENT_IDS = "com.google.android.apps.plus.RECIPIENT_IDS";

	public static PlusPerson createPerson(String id, String displayName)
	{
		return new PlusPerson(id, displayName);
	}

	public static String getDeepLinkId(Intent intent)
	{
		if (intent == null || intent.getData() == null || intent.getData().isOpaque())
			return null;
		return intent.getData().getQueryParameter("deep_link_id");
	}

	public static final class Builder
	{
		private final Intent intent = new Intent(Intent.ACTION_SEND);

		public Builder(Activity activity)
		{
			intent.setPackage("com.google.android.apps.plus");
			intent.setType("text/plain");
		}

		public Builder addStream(Uri uri)
		{
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			return this;
		}

		public Builder setType(String type)
		{
			intent.setType(type);
			return this;
		}

		public Builder setContentUrl(Uri uri)
		{
			intent.putExtra(EXTRA_CONTENT_URL, uri.toString());
			return this;
		}

		public Builder setRecipients(List<PlusPerson> recipients)
		{
			ArrayList<String> ids = new ArrayList<String>();
			for (PlusPerson p : recipients)
				ids.add(p.getId());
			intent.putStringArrayListExtra(EXTRA_RECIPIENT_IDS, ids);
			return this;
		}

		public Builder addCallToAction(String label, Uri uri, String deepLinkId)
		{
			Bundle action = new Bundle();
			action.putString("label", label);
			action.putString("url", uri.toString());
			action.putString("deepLinkId", deepLinkId);
			intent.putExtra(EXTRA_CALL_TO_ACTION, action);
			return this;
		}

		public Builder setContentDeepLinkId(String deepLinkId)
		{
			intent.putExtra(EXTRA_DEEP_LINK_ID, deepLinkId);
			return this;
		}

		public Builder setText(CharSequence text)
		{
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Intent getIntent()
		{
			return intent;
		}
	}
}
