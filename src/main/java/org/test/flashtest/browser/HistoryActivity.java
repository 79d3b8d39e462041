/*
 * Shows the file history list with type icons and thumbnails, and rebuilds it in onResume whenever
 * the static reloadPending flag is set. A reload cancels the old thumbnail task, recycles
 * thumbnails, clears items, shows dialog 10 and queues HistoryLoader on the shared worker. Reading
 * file details and detecting an encoding each use their own progress dialog field as a busy flag,
 * so a second request is ignored while one is running. onDestroy dismisses those dialogs, stops
 * the encoding task, recycles thumbnails and sets reloadPending again. Back has to be pressed
 * twice in a row to leave.
 */
package org.test.flashtest.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.sellatec.filemanager.R;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.fileutil.AppRestarter;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.FileItem;
import org.test.flashtest.state.Settings;
import org.test.flashtest.viewer.text.worker.Logger;

public class HistoryActivity extends Activity {
	/**
	 * Static, so it is shared by all instances. It is true at start and after any instance is
	 * destroyed, and onResume clears it once a load has been queued.
	 */
	public static boolean reloadPending = true;

	/**
	 * Set by the first back press. It is cleared in onResume and when any key other than back is
	 * released.
	 */
	private boolean backPressedOnce;

	public ListView listView;
	public HistoryListAdapter adapter;
	/**
	 * Backs the list adapter and is cleared on each reload.
	 */
	Vector items = new Vector();
	Vector loadedItems = new Vector();
	/**
	 * Non-null while a detail load is running; loadDetails checks this field to refuse a second
	 * load.
	 */
	ProgressDialog progressDialog = null;

	public TextView emptyView;

	GestureDetector gestureDetector;
	private View.OnTouchListener touchListener;

	Handler handler = new HistoryHandler(this);

	/**
	 * Thumbnail task that each reload asks to cancel and then forgets.
	 */
	HistoryThumbnailTask loader;

	String chosenEncoding = null;

	BitmapDrawable swfIcon;
	BitmapDrawable imageIcon;
	BitmapDrawable audioIcon;
	BitmapDrawable movieIcon;
	BitmapDrawable pdfIcon;
	BitmapDrawable apkIcon;
	private BitmapDrawable zipIcon;
	BitmapDrawable archiveIcon;
	BitmapDrawable htmlIcon;
	BitmapDrawable docIcon;
	BitmapDrawable devIcon;
	BitmapDrawable defaultIcon;

	/**
	 * Candidate encodings from detection; chosenEncoding holds the one picked.
	 */
	String[] detectedEncodings = null;

	Handler uiHandler = new Handler();
	/**
	 * Non-null while encoding detection runs; detectEncoding checks it the same way loadDetails
	 * checks progressDialog.
	 */
	ProgressDialog loadingDialog = null;
	final Logger encodingLogger = new Logger("TextViewer");
	EncodingDetectTask encodingTask;
	/**
	 * Reset to false at the start of each reload; markStopped sets it to true.
	 */
	boolean stopped;

	public HistoryActivity() {
	}

	/**
	 * Nulling the field after dismiss lets loadDetails start a new load. It does nothing when no
	 * dialog exists.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** 파일을 읽는 동안 progress 를 보여주고 항목의 상세 정보를 백그라운드에서 만든다. */
	static void loadDetails(HistoryActivity activity, FileItem item) {
		// If a dialog already exists, no FileDetailsLoader is queued, so only one detail load runs
		// at a time.
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setMessage("Reading a file...");
			// The dialog cannot be cancelled by the user; dismissProgressDialog is the only code
			// here that removes it.
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
			ImageViewerApp.getWorker().execute(new FileDetailsLoader(activity, item));
		}
	}

	/** Always marks loading as stopped, whatever the argument. */
	static void markStopped(HistoryActivity activity, boolean value) {
		activity.stopped = true;
	}

	final void showDetails(FileItem item) {
		loadDetails(this, item);
	}

	final void cancelLoading(boolean value) {
		markStopped(this, value);
	}

	/** 로딩 작업 중지. */
	final void cancelLoading() {
		// Dismisses the dialog first, then calls waitUntilFinished on the task and drops both
		// references.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (encodingTask != null) {
			encodingTask.waitUntilFinished(encodingLogger, "encding_checker");
			encodingTask = null;
		}
	}

	/**
	 * 메인 탭의 두 번째 탭을 선택한다.
	 * 
	 * @param index
	 *            사용되지 않음
	 */
	public final void selectMainTab(int index) {
		boolean found = false;
		ScrollMain parent = null;
		Activity activity = getParent();
		// Walks up the parent chain and stops at the first ScrollMain. For example, inside a tab
		// group that sits inside ScrollMain, the loop takes two steps.
		while (activity != null) {
			if (activity instanceof ScrollMain) {
				found = true;
				break;
			}
			activity = activity.getParent();
		}

		if (found) {
			parent = (ScrollMain) activity;
		} else {
			parent = null;
		}

		if (parent != null) {
			// Child 1 is the second tab. ViewGroup.getChildAt returns null when the index is out
			// of range, so a shorter tab group means no click.
			View view = parent.getTabGroup().getChildAt(1);
			if (view != null) {
				view.performClick();
			}
		}
	}

	/** 파일의 encoding 을 추정한다. */
	final void detectEncoding(File file) {
		// Same busy-flag rule as loadDetails: a second request while loadingDialog exists is
		// ignored.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage("Reading a file...");
			loadingDialog.setCancelable(false);
			loadingDialog.show();

			encodingTask = new EncodingDetectTask(this, file);
			encodingTask.start();
		}
	}

	@Override
	public void onBackPressed() {
		// The first press only shows a toast. Back leaves only if no other key was released and
		// the activity did not resume in between.
		if (backPressedOnce == false) {
			backPressedOnce = true;
			Toast.makeText(this, R.string.msg_pressed_backkey, Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_list);

		// Icons are loaded once per creation. Each cast requires that the drawable resource be a
		// bitmap.
		swfIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_swf_icon);
		imageIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_img_icon);
		audioIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_audio_icon);
		movieIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_movie_icon);
		pdfIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_pdf_icon);
		apkIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_apk_icon);
		zipIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_zip_icon);
		archiveIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_archive_icon);
		htmlIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_html_icon);
		devIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_dev_icon);
		docIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_doc_icon);
		defaultIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_default_icon);

		emptyView = (TextView) findViewById(R.id.empty);
		listView = (ListView) findViewById(R.id.list);
		// The list switches to emptyView whenever the adapter has no items.
		listView.setEmptyView(emptyView);
		adapter = new HistoryListAdapter(this, this, R.layout.history_list_row, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
		listView.setOnItemLongClickListener(new HistoryItemLongClickListener(this));

		// HistoryTouchListener receives the list's touches, and the empty view has its own touch
		// handler, so touches are still handled when the list is empty.
		gestureDetector = new GestureDetector(new HistoryGestureListener(this));
		touchListener = new HistoryTouchListener(this);
		listView.setOnTouchListener(touchListener);
		emptyView.setOnTouchListener(new HistoryTouchConsumer(this));
	}

	/** Called when a managed dialog is being created. */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Id 10 is the loading dialog shown by onResume; cancelling it goes to
		// HistoryCancelListener.
		case 10:
			ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getString(R.string.progressbar_loading));
			pd.setIndeterminate(true);
			pd.setCancelable(true);
			pd.setOnCancelListener(new HistoryCancelListener(this));
			dialog = pd;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.history_browser, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		dismissProgressDialog();
		// Ensures that the next instance to resume reloads the list.
		reloadPending = true;

		swfIcon = null;
		imageIcon = null;
		audioIcon = null;
		movieIcon = null;
		pdfIcon = null;
		apkIcon = null;
		zipIcon = null;
		archiveIcon = null;
		htmlIcon = null;
		docIcon = null;
		devIcon = null;
		defaultIcon = null;

		// Encoding work is stopped before the item thumbnails are recycled.
		cancelLoading();
		releaseItemBitmaps();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing any other key resets the count, so back, another key, then back shows the
		// toast again.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			backPressedOnce = false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.info: {
			FileHelper.showAppInfo(this);
		}
			break;
		case R.id.close: {
			finish();

			// Restarts the app right after finishing this activity.
			AppRestarter.restartApp(this);
		}
			break;
		case R.id.update: {
			// Opens a store search by the package name held in Settings.packageName. Without a store
			// app, the ActivityNotFoundException is shown as a toast.
			Uri uri = Uri.parse("market://search?q=pname:" + Settings.packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
				Toast.makeText(this, anfe.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.deleteall: {
			// Clearing history needs confirmation; only the OK button reaches
			// ClearHistoryListener.
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.notice_caption)).setMessage(getString(R.string.msg_clear_history))
					.setPositiveButton(getString(R.string.ok_btn), new ClearHistoryListener(this)).setNegativeButton(getString(R.string.cancel_btn), new DismissDialogListener(this)).show();
		}
			break;
		}

		// Reports every item as handled, including ids that match no case.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		backPressedOnce = false;

		// Runs only when a reload is pending.
		if (reloadPending) {
			stopped = false;

			// 기존 loader 가 있으면 제거한다.
			if (loader != null) {
				// Any running thumbnail task is asked to cancel and is forgotten, so each reload
				// starts without a loader.
				loader.requestCancel();
				loader = null;
			}
			// Thumbnails are recycled before items is cleared, because after the clear they can no
			// longer be reached.
			releaseItemBitmaps();
			items.clear();
			adapter.notifyDataSetChanged();
			loadedItems.clear();

			// 로딩시작을 알리기 위해 Progress를 보여준다.
			showDialog(10);
			ImageViewerApp.getWorker().execute(new HistoryLoader(this));

			// Cleared right after queueing, so a resume during loading does not start a second
			// load.
			reloadPending = false;
		}
	}

	private void releaseItemBitmaps() {
		FileItem item;
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			item = (FileItem) iterator.next();
			// Null thumbnails are skipped, and each thumbnail is nulled after recycle, so calling
			// this again in onDestroy after a reload does not recycle anything twice.
			if (item.thumbnail != null) {
				item.thumbnail.recycle();
				item.thumbnail = null;
			}
		}
	}

}
