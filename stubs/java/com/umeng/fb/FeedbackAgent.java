// Stand-in for the Umeng feedback SDK (com.umeng.fb, not served): startFeedbackActivity()
// lets the user write the feedback in a mail app of their choice.
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		mail.putExtra(Intent.EXTRA_SUBJECT, String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
		Intent chooser = Intent.createChooser(mail, null);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
