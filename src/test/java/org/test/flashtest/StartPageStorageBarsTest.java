package org.test.flashtest;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.text.format.Formatter;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.sellatec.filemanager.R;

@RunWith(RobolectricTestRunner.class)
public class StartPageStorageBarsTest {

	@Test
	public void storageBarsShowUsedTotalAndPercentage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 900, 900);
		StartPageActivity page = Robolectric.setupActivity(StartPageActivity.class);

		assertEquals(page.getString(R.string.startpage_sdcard) + "(" + Formatter.formatFileSize(page, 750L * 4096) + "/"
				+ Formatter.formatFileSize(page, 1000L * 4096) + ") 75%",
				((TextView) page.findViewById(R.id.sdcard_tv)).getText().toString());
		assertEquals(75, ((ProgressBar) page.findViewById(R.id.sdcard_pb)).getProgress());
		assertEquals(page.getString(R.string.startpage_application) + "(" + Formatter.formatFileSize(page, 100L * 4096)
				+ "/" + Formatter.formatFileSize(page, 1000L * 4096) + ") 10%",
				((TextView) page.findViewById(R.id.app_tv)).getText().toString());
		assertEquals(10, ((ProgressBar) page.findViewById(R.id.app_pb)).getProgress());
	}

	@Test
	public void unreadableStorageShowsUnavailable() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		StartPageActivity page = Robolectric.setupActivity(StartPageActivity.class);
		assertEquals(page.getString(R.string.startpage_sdcard) + "(unavailable)",
				((TextView) page.findViewById(R.id.sdcard_tv)).getText().toString());
	}
}
