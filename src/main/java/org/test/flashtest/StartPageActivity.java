/*
 * Shows the home screen, with used and total size and a percent bar for SD card and app storage,
 * refreshed on every resume. Taps on its shortcuts open browsers rooted at the SD card, the system
 * root, DCIM or download, or the app manager, process manager, system info, FTP and HTTP screens.
 * The options menu opens preferences, the store page or app info, asks before clearing the cache,
 * or closes through AppRestarter. A banner ad is added only when the reported network type is
 * neither 0 nor -1. A tutorial popup appears on focus while a saved flag is false, and every touch
 * passes first through a fling gesture detector.
 */
package org.test.flashtest;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.lang.reflect.Method;

import org.sellatec.app.ApplicationManager;
import org.sellatec.app.ProcessManager;
import org.sellatec.filemanager.R;
import org.ftp.FTPServerControlActivity;
import org.ftp.FTPServerService;
import org.jalvovia.ui.HttpServerActivity;
import org.jalvovia.ui.HttpServerService;
import org.test.flashtest.browser.dialog.DialogHelper;
import org.test.flashtest.fileutil.AppRestarter;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.fileutil.FileUtils;
import org.test.flashtest.fileutil.NetworkState;
import org.test.flashtest.popup.TutorialPopup;
import org.test.flashtest.pref.AllPreferences;
import org.test.flashtest.pref.AppPrefs;
import org.test.flashtest.state.Settings;
import org.test.flashtest.systeminfo.InfoCollector;
import org.test.flashtest.systeminfo.SystemInfoAct;

public class StartPageActivity extends Activity implements View.OnClickListener {
	
	private android.widget.ScrollView scrollView;
	private android.widget.LinearLayout sdcardLayout;
	private android.widget.LinearLayout appLayout;
	private android.widget.TextView systemText;
	private android.widget.TextView galleryText;
	private android.widget.TextView downloadText;
	private android.widget.TextView aboutText;
	private android.widget.TextView systemInfoText;
	private android.widget.TextView ftpText;
	private android.widget.TextView httpText;
	private android.widget.TextView processText;
	
	private android.widget.TextView appText;
	private android.widget.TextView sdcardText;
	private android.widget.ProgressBar appProgress;
	private android.widget.ProgressBar sdcardProgress;

	
	/**
	 * -1 marks a size that InfoCollector could not read, and each total and free value is compared
	 * with it.
	 */
	public final int unsetValue = -1;
	/**
	 * An English fallback that onCreate replaces with the localized string.
	 */
	private String unavailableText = "unavailable";

	/**
	 * Opens the browser rooted at external storage and starting there.
	 */
	final void openSdCardBrowser()
	{
		Intent intent = new Intent(this, ScrollMain.class);
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		intent.putExtra("browserroot", path);
		intent.putExtra("startpath", path);
		startActivity(intent);
	}

	void freeStorageAndNotify() {
		PackageManager packageManager = getPackageManager();
		// getMethod needs exactly these parameter types, long and IPackageDataObserver, to find
		// the method.
		Class[] paramTypes = { long.class, IPackageDataObserver.class };
		try {
			// hidden PackageManager API, reached through reflection, that frees cache space
			Method method = packageManager.getClass().getMethod("freeStorageAndNotify", paramTypes);
			// Asks for the whole storage size minus one byte, so the system frees as much cache as
			// it can. For example, 8,000,000,000 becomes 7,999,999,999. CacheCleanObserver is
			// notified when the request ends, and any failure is only logged.
			Long freeSize = FileUtils.getTotalStorageBytes() - 1L;
			method.invoke(packageManager, freeSize, new CacheCleanObserver(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private View.OnTouchListener touchListener;

	/**
	 * Built in onCreate and consulted before any view sees a touch.
	 */
	GestureDetector gestureDetector;
	
	/**
	 * The gesture detector sees every event first. When it consumes one, the view hierarchy never
	 * receives it and false is returned, and an exception also yields false.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			if (!gestureDetector.onTouchEvent(ev)) {
				result = super.dispatchTouchEvent(ev);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onBackPressed() {
		// super finishes the activity first; the app is then restarted unless the HTTP or FTP
		// server is still running.
		super.onBackPressed();
		if(!HttpServerService.isRunning() && !FTPServerService.isRunning()) {
			AppRestarter.restartApp(this);
		} else {
			finish();
		}	
	}

	@Override
	public void onClick(View view)
	{
		// Matches the clicked view by identity against the views found in onCreate.
		if (sdcardLayout == view) {
			openSdCardBrowser();
		} else if (systemText == view) {
			Intent intent = new Intent(this, ScrollMain.class);
			intent.putExtra("browserroot", "/");
			intent.putExtra("startpath", "/");
			startActivity(intent);
		} else if (galleryText == view) {
			Intent intent = new Intent(this, ScrollMain.class);
			// Appends "/DCIM" to the external storage path, for example /sdcard becomes
			// /sdcard/DCIM, and uses it as both root and start.
			String path = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))).append("/DCIM").toString();
			intent.putExtra("browserroot", path);
			intent.putExtra("startpath", path);
			startActivity(intent);
		} else if (downloadText == view) {
			Intent intent = new Intent(this, ScrollMain.class);
			String path = (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath()))).append("/download").toString();
			intent.putExtra("browserroot", path);
			intent.putExtra("startpath", path);
			startActivity(intent);
		} else if (appLayout == view) {
			startActivity(new Intent(this, ApplicationManager.class));
		} else if (aboutText == view) {
			FileHelper.showAppInfo(this);
		} else if (systemInfoText == view) {
			startActivity(new Intent(this, SystemInfoAct.class));
		} else if (ftpText == view) {
			startActivity(new Intent(this, FTPServerControlActivity.class));
		} else if (httpText == view) {
			startActivity(new Intent(this, HttpServerActivity.class));
		} else if (processText == view) {
			startActivity(new Intent(this, ProcessManager.class));
		}
	}

	private TutorialPopup dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_page);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		sdcardText = (TextView) findViewById(R.id.sdcard_tv);
		sdcardProgress = (ProgressBar) findViewById(R.id.sdcard_pb);
		appText = (TextView) findViewById(R.id.app_tv);
		appProgress = (ProgressBar) findViewById(R.id.app_pb);

		appLayout = (LinearLayout) findViewById(R.id.app_layout);
		sdcardLayout = (LinearLayout) findViewById(R.id.sdcard_layout);
		systemText = (TextView) findViewById(R.id.system_tv);
		galleryText = (TextView) findViewById(R.id.gallery_tv);
		downloadText = (TextView) findViewById(R.id.download_tv);
		aboutText = (TextView) findViewById(R.id.about_tv);
		systemInfoText = (TextView) findViewById(R.id.systeminfo_tv);
		ftpText = (TextView) findViewById(R.id.ftpserver_tv);
		httpText = (TextView) findViewById(R.id.httpserver_tv);
		processText = (TextView) findViewById(R.id.processmgr_tv);
		unavailableText = getString(R.string.unavailable);

		appLayout.setOnClickListener(this);
		sdcardLayout.setOnClickListener(this);
		systemText.setOnClickListener(this);
		galleryText.setOnClickListener(this);
		downloadText.setOnClickListener(this);
		aboutText.setOnClickListener(this);
		systemInfoText.setOnClickListener(this);
		ftpText.setOnClickListener(this);
		httpText.setOnClickListener(this);
		processText.setOnClickListener(this);

		gestureDetector = new GestureDetector(new FlingGestureListener(this));

		touchListener = new StartPageTouchListener(this);

		LinearLayout llAd = (LinearLayout) findViewById(R.id.adLayout);
		int netType = NetworkState.getInstance().getNetworkType(this);
		// Hides the ad area for network types 0 and -1 and builds a banner for any other type.
		if (netType == 0 || netType == -1) {
			llAd.setVisibility(LinearLayout.GONE);
		} else {
			llAd.setVisibility(LinearLayout.VISIBLE);
			// Create the adView
			AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

			// Add the adView to the layout
			llAd.addView(adView);
			// Initiate a generic request to load it with an ad
			adView.loadAd(new AdRequest());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.startpage_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		switch (item.getItemId())
		{
		default:
			break;
		case R.id.preference:
			startActivity(new Intent(this, AllPreferences.class));
			break;
		case R.id.update:
			// Builds a market details URI from the package name stored by the Application class.
			Uri uri = Uri.parse((new StringBuilder("market://details?id=")).append(Settings.packageName)
							.toString());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.close:
			// Finishes this screen and then restarts the app.
			finish();
			AppRestarter.restartApp(this);
			break;

		case R.id.info:
			FileHelper.showAppInfo(this);
			break;

		case R.id.clearcache:
			DialogHelper.showConfirmDialog(this, getString(R.string.warning), getString(R.string.clear_cache_warn), new CacheClearCallback(this));
			break;
		}
		// Returns true for every item, including ones that match no case.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		String sdcard = unavailableText;
		long sdcardTotal = InfoCollector.getSdcardTotal();
		// A total of -1 keeps the text as "unavailable"; any other value is formatted as a
		// readable size.
		if(sdcardTotal != unsetValue) {
			sdcard = Formatter.formatFileSize(this, sdcardTotal);
		}
		String sdcardFree = unavailableText;	
		long sdcardAvailable = InfoCollector.getSdcardFree();
		if(sdcardAvailable != unsetValue) {
			sdcardFree = Formatter.formatFileSize(this, sdcardAvailable);
		}
		String sdcardDescrip = "(" +  unavailableText + ")";
		// Both values must be positive, which also keeps the division below away from zero. For
		// example, a total of 8 GB with 2 GB free gives 6 GB used and 75.0, which is shown and set
		// as progress 75.
		if(sdcardTotal > 0 && sdcardAvailable > 0) {
			long usedSpace = sdcardTotal - sdcardAvailable;
			String usedSpaceString = Formatter.formatFileSize(this, usedSpace);
			// Casting to double avoids integer division, which would give 0 for anything below a
			// full disk.
			double usedSpacePerCent = usedSpace / (double)sdcardTotal * 100;
			// The percent is truncated rather than rounded, so 74.9 is shown as 74.
			sdcardDescrip = String.format("(%s/%s) %d%%", usedSpaceString, sdcard, (int)usedSpacePerCent);
			sdcardProgress.setMax(100);
			sdcardProgress.setProgress((int) usedSpacePerCent);
		}
		sdcardText.setText(getString(R.string.startpage_sdcard) + sdcardDescrip);
		
		String app = unavailableText;
		long appTotal = InfoCollector.getAppTotal();
		if(appTotal != unsetValue) {
			app = Formatter.formatFileSize(this, appTotal);
		}
		String appFree = unavailableText;	
		long appAvailable = InfoCollector.getAppFree();
		if(appAvailable != unsetValue) {
			appFree = Formatter.formatFileSize(this, appAvailable);
		}
		String appDescrip = "(" +  unavailableText + ")";
		// Uses the same rule and percent calculation as the SD card block above.
		if(appTotal > 0 && appAvailable > 0) {
			long usedAppSpace = appTotal - appAvailable;
			String usedSpaceString = Formatter.formatFileSize(this, usedAppSpace);
			double usedSpacePerCent = usedAppSpace / (double)appTotal * 100;
			appDescrip = String.format("(%s/%s) %d%%", usedSpaceString, app, (int)usedSpacePerCent);
			appProgress.setMax(100);
			appProgress.setProgress((int) usedSpacePerCent);
		}
		appText.setText(getString(R.string.startpage_application) + appDescrip);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// The tutorial shows as long as the "start_screen_key" flag is false.
			boolean launchTutorial = !AppPrefs.getBooleanForKey(this, "start_screen_key");
			if (launchTutorial) {
				// Reuses one popup, so repeated focus changes do not stack new ones.
				if (dialog == null) {
					dialog = new TutorialPopup(this, 1);
				}
				if (!dialog.isShown()) {
					// Anchors the popup to the SD card text.
					dialog.show(sdcardText);
				}
			}
		}
	}

}
