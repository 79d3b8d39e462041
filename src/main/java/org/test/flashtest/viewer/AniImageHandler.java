/*
 * Relays messages to its AniImageViewerActivity: a message whose what is 1 calls
 * applyInfoVisibility(false), and any other what is ignored.
 */
package org.test.flashtest.viewer;

import android.os.Handler;
import android.os.Message;

final class AniImageHandler extends Handler
{
	final AniImageViewerActivity activity;

	AniImageHandler(AniImageViewerActivity activity)
	{
		this.activity = activity;
	}

	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 1:
			this.activity.applyInfoVisibility(false);
			break;
		}
	}
}
