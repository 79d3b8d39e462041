/*
 * Drives a file-search screen: it walks the folder tree from a chosen root on a background worker,
 * collects matching files into a list and shows them, with a context menu for acting on each
 * result. Settings are read from the app preferences in onCreate and changed through a dialog.
 * startSearch clears the shown list, shows progress dialog 10 and queues a SearchRunnable, which
 * leads into runSearch and one of seven recursive walkers chosen by searchType. The walkers stop
 * on searchCancelled and append FileItems to matchedItems. The adapter shows listedItems, and
 * copy, move and delete act on the rows of that list whose selected flag is set, plus the row the
 * menu was opened on.
 */
package org.test.flashtest.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import org.sellatec.filemanager.R;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.browser.dialog.ContextMenuDialog;
import org.test.flashtest.browser.dialog.ContextMenuItem;
import org.test.flashtest.browser.dialog.DialogHelper;
import org.test.flashtest.browser.dialog.FileBrowserDialog;
import org.test.flashtest.state.FileItem;
import org.test.flashtest.state.Settings;
import org.test.flashtest.pref.AppPrefs;
import org.test.flashtest.fileutil.AppRestarter;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.fileutil.HangulChosung;
import org.test.flashtest.viewer.text.worker.Logger;

/**
 * Holds both the search settings and the result lists, and each walker reads the settings as
 * fields. A setting should not change while a search runs, because the walkers read it again at
 * every folder they visit.
 */
public class SearchActivity extends Activity {
	//icons.
	BitmapDrawable iconSwf;
	BitmapDrawable iconMovie;
	BitmapDrawable iconPdf;
	BitmapDrawable iconApk;
	private BitmapDrawable iconZip;
	BitmapDrawable iconArchive;
	BitmapDrawable iconHtml;
	BitmapDrawable iconDoc;
	BitmapDrawable iconDefault;
	BitmapDrawable iconFolder;
	BitmapDrawable iconUnknown; 
	BitmapDrawable iconAudio;
	BitmapDrawable iconImage;
	private BitmapDrawable iconDev;
    
	/**
	 * Cap on matchedItems, used only by the walkers: once it is reached they stop adding and stop
	 * descending.
	 */
	private final int maxResults = 1000;
	
	/**
	 * An index into typeNames, and is compared against the type constants below. The value 0 means
	 * a name search.
	 */
	int searchType = 0;
	int pendingSearchType = 0;
	/**
	 * Path typed or picked as the search root. startSearch turns it into currentFolder and falls
	 * back to external storage if the path does not exist.
	 */
	String searchFolder = "";
	/**
	 * When false, only the root folder is listed, because a walker lists a folder only at level 1
	 * or when this flag is set.
	 */
	boolean includeSubFolders = false;
	boolean soundSearchAvailable = false;
	/**
	 * Switches the begins-with test to HangulChosung.matchChosung. onCreate forces it to false
	 * unless Settings reports a Korean locale.
	 */
	boolean useChosong = false;
		
	String containsWord = "";
	String beginsWith = "";
	String endsWith = "";
	
	public ListView listView;
	
	/**
	 * Backs the list adapter, so it must only be changed on the UI thread, followed by
	 * notifyDataSetChanged.
	 */
	Vector listedItems = new Vector();
	/**
	 * The visitors append to matchedItems, while the list view's adapter is built on
	 * listedItems.
	 */
	Vector matchedItems = new Vector();
	
	public SearchResultAdapter adapter;
	
	public TextView emptyView;
	public Button searchButton;
	public Button settingButton;
	private View.OnTouchListener touchListener;
	GestureDetector gestureDetector;
	
	ContextMenuDialog actionMenu;

	// file search option
	public final int typeManual = 0;
	public final int typeImage = 1;
	public final int typeMusic = 2;
	public final int typeVideo = 3;
	public final int typeFlash = 4;
	public final int typeText = 5;
	public final int typeDev = 6;
	
	/**
	 * Display names for the search types, indexed by the type constants, so the order set in
	 * onCreate must match them. Each entry after the first carries an extension hint in
	 * parentheses, which the settings dialog strips.
	 */
	String[] typeNames;
	
	private ExtrasHolder popupCallback;
	
	/**
	 * The search root actually used. It is also the folder the copy and move target browsers open
	 * in.
	 */
	File currentFolder;
	
	/**
	 * Spinner dialog shown while item details load. Its being non-null is the guard that stops a
	 * second details load from starting.
	 */
	ProgressDialog progressDialog = null;
	int firstVisiblePosition = 0;
	
	Handler handler = new SearchHandler(this);
	/**
	 * Set by the first back press, so that only a second press in a row leaves the screen. Any
	 * other key, a resume, a new search and opening the settings dialog all clear it.
	 */
	boolean backPressed;
	
	boolean multiSelectMode;
	boolean allSelected;
	/**
	 * Checked on entry by every walker, so setting it stops the recursion at the next file or
	 * folder visited.
	 */
	boolean searchCancelled;
	
	// for file search
	SearchThumbnailTask thumbnailTask;
	
	// File search related
	public static boolean isStorageReadable() {
		// True when the external storage root can be read. It does not check the chosen search
		// folder.
		File sdPath = Environment.getExternalStorageDirectory();
		if (sdPath.canRead())
			return true;
		return false;
	}
	
	/**
	 * Dismisses the details spinner and nulls it, which lets the next loadDetails call show it
	 * again.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Name-search walker. For a folder, any single non-empty condition that matches adds the
	 * folder itself (fileType 2) before its children are walked. For a file, every non-empty
	 * condition must match.
	 */
	final void searchByName(File _parent, int level) {
		String[] children = null;
		boolean matched = false;
		
		// Cancellation is checked before anything else, so a cancelled search unwinds without
		// touching the file system.
		if (searchCancelled) return;
		// The test is strictly greater than, so the list can reach 1001: a call made at size 1000
		// still adds one item, and every call after it returns here.
		if (matchedItems.size() > maxResults) return;
		
		if (_parent.isDirectory()) {
			// file name check.
			if (_parent.getName() != null) {				
				String fn = _parent.getName().toLowerCase();
				matched = false;
				// Tests a folder name against the conditions. An empty condition is simply
				// skipped, so a folder with all three empty never matches.
				if (containsWord.length() > 0 && fn.contains(containsWord))
					matched = true;
				// With chosung matching on, the begins-with text is matched through HangulChosung
				// instead of a plain prefix test.
				if (beginsWith.length() > 0) {
					if (useChosong == true) {
						if (HangulChosung.matchChosung(fn, beginsWith) == true)
							matched = true;
					} else {
						if (fn.startsWith(beginsWith)) 
							matched = true;
					}
				}
				if (endsWith.length() > 0 && fn.endsWith(endsWith))
					matched = true;								
			}
			
			// File.length() is taken for a folder too, so the size shown for a folder comes from
			// the file system's value for the directory entry, not from the total of its contents.
			if (matched) {
				FileItem fi = new FileItem(null, _parent.getName(), _parent.getAbsolutePath(), Formatter.formatFileSize(this, _parent.length()), true);
				fi.fileType = 2;
				matchedItems.add(fi);
			}
			
			// The root is level 1 and its children are level 2, so without subfolders the direct
			// children are tested by name but none of them is listed.
			if (includeSubFolders || level <= 1) { 
				try {
					children = _parent.list();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (children != null) {
					// Folders whose lowercased path contains sdcard/dcim/.thumbnails are never
					// descended into. The folder itself can still match by name above.
					if (!_parent.getAbsolutePath().toLowerCase().contains("sdcard/dcim/.thumbnails")) {
						for (int i = 0; i < children.length; i++)
							searchByName(new File(_parent, children[i]), level + 1);
					}
				}
			}
		} else if (_parent.exists() && _parent.isFile()) {
			
			// Files reach here only when they exist and are not folders, so broken entries and
			// special files are skipped.
			if (_parent.getName() != null) {
				String fn = _parent.getName().toLowerCase();
				// every non-empty condition must match
				matched = (containsWord.length() <= 0 || fn.contains(containsWord))
						&& (beginsWith.length() <= 0 || (useChosong ? HangulChosung.matchChosung(fn, beginsWith) : fn.startsWith(beginsWith)))
						&& (endsWith.length() <= 0 || fn.endsWith(endsWith));

				// The file is added only when its name has an extension, meaning a dot that is not
				// the last character. For example, "readme" and "notes." are dropped even when
				// they match, while "a.xyz" is added with type 0.
				if (matched) {
					int type = 0;
					int idx = fn.lastIndexOf('.');
					// The upper four bits of the type give the category (16 images, 48 audio, 64
					// video, 80 archives, 96 text and office files), and showFileMenu picks the
					// icon from them.
					if (idx >= 0 && idx < fn.length() - 1) {
						fn = fn.substring(idx + 1);
						if (fn.equals("swf")) // flash
							type = 32;
						else if (fn.equals("gif")) // image
							type = 16;
						else if (fn.equals("png")) // image
							type = 18;
						else if (fn.equals("jpg")) // image
							type = 17;
						else if (fn.equals("jpeg")) // image
							type = 17;
						else if (fn.equals("bmp")) // image
							type = 19;
						else if (fn.equals("mp3")) // music
							type = 48;
						else if (fn.equals("wav"))
							type = 49;
						else if (fn.equals("wma"))
							type = 50;
						else if (fn.equals("ogg"))
							type = 51;
						else if (fn.equals("pdf")) // document
							type = 33;
						else if (fn.equals("mp4")) // video
							type = 64;
						else if (fn.equals("3gp"))
							type = 65;
						else if (fn.equals("wmv"))
							type = 66;
						else if (fn.equals("avi"))
							type = 67;
						else if (fn.equals("asf"))
							type = 69;
						else if (fn.equals("txt")) // text
							type = 96;
						else if (fn.equals("xml"))
							type = 97;
						else if (fn.equals("doc") || fn.equals("docx"))
							type = 101;
						else if (fn.equals("ppt") || fn.equals("pptx"))
							type = 102;
						else if (fn.equals("xls"))
							type = 103;
						else if (fn.equals("pdf"))
							type = 33;
						else if (fn.equals("apk"))
							type = 35;
						else if (fn.equals("htm") || fn.equals("html"))
							type = 36;
						else if (fn.equals("zip"))
							type = 80;
						else if (fn.equals("jar"))
							type = 81;
						else if (fn.equals("rar"))
							type = 82;
						else if (fn.equals("tar"))
							type = 83;
						else if (fn.equals("tgz"))
							type = 84;
						else if (fn.equals("alz"))
							type = 85;
						
						FileItem fi = new FileItem(null, _parent.getName(), _parent.getAbsolutePath(), Formatter.formatFileSize(this, _parent.length()), true);
						fi.fileType = type;
						matchedItems.add(fi);
					}
				}
			}
		}
	}

	/**
	 * Asks before jumping to the folder that contains a result. ShowParentFolderCallback does the
	 * work if the user confirms.
	 */
	static void confirmOpenFolder(SearchActivity activity, File file) {
		DialogHelper.showConfirmDialog(activity,
				activity.getString(R.string.explorer_confirm_open_folder),
				activity.getString(R.string.explorer_confirm_open_folder_msg),
				new ShowParentFolderCallback(activity, file));
	}

	/**
	 * Runs on the worker thread. It chooses the walker from searchType, and each walker is started
	 * at level 1 so that the subfolder rule counts from the chosen root. An unknown type runs
	 * nothing.
	 */
	static void runSearch(SearchActivity activity, File file, int level) {
		if (!activity.searchCancelled) {
			if (activity.searchType == activity.typeManual)
				activity.searchByName(file, 1);
			else if (activity.searchType == activity.typeImage)
				activity.searchImages(file, 1);
			else if (activity.searchType == activity.typeDev)
				activity.searchDevFiles(file, 1);
			else if (activity.searchType == activity.typeMusic)
				activity.searchMusic(file, 1);
			else if (activity.searchType == activity.typeVideo)
				activity.searchVideos(file, 1);
			else if (activity.searchType == activity.typeFlash)
				activity.searchFlash(file, 1);
			else if (activity.searchType == activity.typeText)
				activity.searchTextFiles(file, 1);
		}
	}

	final void searchFiles(File file, int level) {
		runSearch(this, file, level);
	}

	/**
	 * Shows a spinner that cannot be cancelled, and then hands the reading to SearchDetailsLoader
	 * on the shared worker. If a spinner is already up, the request is dropped rather than queued.
	 */
	static void loadDetails(SearchActivity activity, FileItem info) {
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setMessage("Reading a file...");
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
			ImageViewerApp.getWorker().execute(new SearchDetailsLoader(activity, info));
		}
	}

	final void showDetails(FileItem info) {
		loadDetails(this, info);
	}

	final void showItemMenu(FileItem info, int position) {
		showFileMenu(this, info, position);
	}

	/**
	 * Archives open the way History opens them.
	 */
	final void openArchive(File file) {
		FileHelper.openZip(this, file, true);
	}

	/**
	 * Builds the long-press menu for one result. The menu ids (16 copy, 17 move, 19 delete, 20
	 * rename, 21 details, 22 open as, 23 send to, 27 open location, 25 extract) go to the shared
	 * ContextMenuCallback, and the result itself rides along as the menu tag.
	 */
	static void showFileMenu(SearchActivity activity, FileItem info, int position) {
		activity.ensureActionMenu();
		File file = new File(info.path);
		if (file.exists()) {
			ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem>();
			items.add(new ContextMenuItem(activity.getString(R.string.popup_menitem_copy), 16, null, null));
			items.add(new ContextMenuItem(activity.getString(R.string.popup_menitem_move), 17, null, null));
			// Delete and rename are offered only when the entry can be both read and written.
			if (file.canRead() && file.canWrite()) {
				items.add(new ContextMenuItem(activity.getString(R.string.popup_menitem_delete), 19, null, null));
				items.add(new ContextMenuItem(activity.getString(R.string.popup_menitem_rename), 20, null, null));
			}
			items.add(new ContextMenuItem(activity.getString(R.string.popup_menitem_detail), 21, null, null));
			// Open-as, send-to and open-location only make sense for files, so folder results do
			// not get them.
			if (file.isFile()) {
				items.add(new ContextMenuItem(activity.getString(R.string.popup_menitem_openas), 22, null, null));
				items.add(new ContextMenuItem(activity.getString(R.string.popup_menitem_sendto), 23, null, null));
				items.add(new ContextMenuItem(activity.getString(R.string.popup_menitem_openfilepos), 27, null, null));
			}
			// archive category
			if ((info.fileType & 0xf0) == 80) {
				// Only results whose category bits equal 80 (zip, jar, rar, tar, tgz and alz in
				// the walkers) get the extract item.
				items.add(new ContextMenuItem(activity.getString(R.string.popup_menitem_extractzip), 25, null, null));
			}
			if (info != null) {
				activity.actionMenu.setTitleText(file.getName());
				// The icon follows the category bits. For example, type 17 (jpg) masks to 16 and
				// uses the result's thumbnail if one is loaded, else the image icon, and type 101
				// (doc) masks to 96 and gets the document icon. A path that is neither a file nor
				// a folder gets the unknown icon.
				BitmapDrawable icon = file.isFile()
						? info.fileType == 32 ? activity.iconSwf
						: (info.fileType & 0xf0) == 16 ? info.thumbnail != null ? new BitmapDrawable(info.thumbnail) : activity.iconImage
						: (info.fileType & 0xf0) == 48 ? activity.iconAudio
						: (info.fileType & 0xf0) == 64 ? activity.iconMovie
						: (info.fileType & 0xf0) == 80 ? activity.iconArchive
						: (info.fileType & 0xf0) == 96 ? activity.iconDoc
						: info.fileType == 33 ? activity.iconPdf : info.fileType == 35 ? activity.iconApk : info.fileType == 36 ? activity.iconHtml : activity.iconDefault
						: file.isDirectory() ? activity.iconFolder : activity.iconUnknown;
				activity.actionMenu.setLogo(icon);
			} else {
				activity.actionMenu.setTitleText("Edit");
			}
			activity.actionMenu.setTitleVisible(true);
			activity.actionMenu.setItems(items);
			activity.actionMenu.setTag(info);
			activity.actionMenu.resetSelection();
			activity.actionMenu.show();
		}
	}
	
	/**
	 * Image walker. Unlike the other walkers it adds only while the list holds fewer than 1000
	 * items, so it stops at exactly 1000.
	 */
	final void searchImages(File _parent, int level) {
		String[] children = null;
		
		if (searchCancelled) return;
		if (matchedItems.size() < maxResults) {
			if (_parent.isDirectory()) {
				if (includeSubFolders || level <= 1) { 
					try {
						children = _parent.list();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (children != null) {
						if (!_parent.getAbsolutePath().toLowerCase().contains("sdcard/dcim/.thumbnails")) {
							for (int i = 0; i < children.length; i++)
								searchImages(new File(_parent, children[i]), level + 1);
						}
					}
				}
			} else if (_parent.exists() && _parent.isFile()) {				
				if (_parent.getName() != null) {
					String fn = _parent.getName().toLowerCase();
					int idx = fn.lastIndexOf('.');
					int type = 0;
					// Only gif, png, jpg, jpeg and bmp set a type in the image category (16 to
					// 19), so any other extension leaves type 0 and fails the category test below.
					if (idx >= 0 && idx < fn.length() - 1) {
						fn = fn.substring(idx + 1);
						if (fn.equals("gif")) // image
							type = 16;
						else if (fn.equals("png")) // image
							type = 18;
						else if (fn.equals("jpg")) // image
							type = 17;
						else if (fn.equals("jpeg")) // image
							type = 17;
						else if (fn.equals("bmp")) // image
							type = 19;
						
						// upper nibble is the category
						if ((type&0xf0) == 16) {
							FileItem fi = new FileItem(null, _parent.getName(), _parent.getAbsolutePath(), Formatter.formatFileSize(this, _parent.length()), true);
							fi.fileType = type;
							matchedItems.add(fi);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Source-code walker. FileHelper.isCodeFile decides on the lowercased extension alone, and
	 * every hit is stored as type 112.
	 */
	final void searchDevFiles(File _parent, int level) {
		String[] children = null;
		
		if (searchCancelled) return;
		if (matchedItems.size() > maxResults) return;
		
		if (_parent.isDirectory()) {
			if (includeSubFolders || level <= 1) { 
				try {
					children = _parent.list();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (children != null) {
					if (!_parent.getAbsolutePath().toLowerCase().contains("sdcard/dcim/.thumbnails")) {
						for (int i = 0; i < children.length; i++)
							searchDevFiles(new File(_parent, children[i]), level + 1);
					}
				}
			}
		} else if (_parent.exists() && _parent.isFile()) {
			if (_parent.getName() != null) {
				String fn = _parent.getName().toLowerCase();
				int idx = fn.lastIndexOf('.');
				if (idx >= 0 && idx < fn.length() - 1) {
					fn = fn.substring(idx + 1);
					if (FileHelper.isCodeFile(fn)) {
						FileItem fi = new FileItem(null, _parent.getName(), _parent.getAbsolutePath(), Formatter.formatFileSize(this, _parent.length()), true);
						fi.fileType = 112;
						matchedItems.add(fi);
					}
				}
			}
		}
	}
	
	/**
	 * Music walker: mp3, wav, wma, ogg and mid map to 48 through 52, and only the audio category
	 * is kept.
	 */
	final void searchMusic(File _parent, int level) {
		String[] children = null;
		
		if (searchCancelled) return;
		if (matchedItems.size() > maxResults) return;

		if (_parent.isDirectory()) {
			if (includeSubFolders || level <= 1) { 
				try {
					children = _parent.list();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (children != null) {
					if (!_parent.getAbsolutePath().toLowerCase().contains("sdcard/dcim/.thumbnails")) {
						for (int i = 0; i < children.length; i++)
							searchMusic(new File(_parent, children[i]), level + 1);
					}
				}
			}
		} else if (_parent.exists() && _parent.isFile()) {				
			if (_parent.getName() != null) {
				int type = 0;
				String fn = _parent.getName().toLowerCase();
				int idx = fn.lastIndexOf('.');
				if (idx >= 0 && idx < fn.length() - 1) {
					fn = fn.substring(idx + 1);
					if (fn.equals("mp3")) // music
						type = 48;
					else if (fn.equals("wav"))
						type = 49;
					else if (fn.equals("wma"))
						type = 50;
					else if (fn.equals("ogg"))
						type = 51;
					else if (fn.equals("mid"))
						type = 52;
					
					if ((type & 0xf0) == 48) {
						FileItem fi = new FileItem(null, _parent.getName(), _parent.getAbsolutePath(), Formatter.formatFileSize(this, _parent.length()), true);
						fi.fileType = type;
						matchedItems.add(fi);
					}
				}
			}
		}
	}

	static void setSearchCancelled(SearchActivity activity, boolean cancelled) {
		activity.searchCancelled = true;
	}

	final void setSearchCancelled(boolean cancelled) {
		setSearchCancelled(this, cancelled);
	}

	/**
	 * Creates the one ContextMenuDialog lazily and reuses it for both the file menu and the
	 * open-as type menu. Callers must therefore reset its items, tag and title each time they show
	 * it.
	 */
	final void ensureActionMenu() {
		if (actionMenu == null) {
			if (popupCallback == null)
				popupCallback = new ContextMenuCallback(this);
			actionMenu = new ContextMenuDialog(this, null, popupCallback);
			// The left-icon feature is requested as soon as the dialog is built, since Android
			// accepts window features only before the window content is set up.
			actionMenu.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		}
	}
	
	/**
	 * Video walker: mp4, 3gp, wmv, avi and asf map to 64 through 69 (68 is not used), and only the
	 * video category is kept.
	 */
	final void searchVideos(File _parent, int level) {
		String[] children = null;
		
		if (searchCancelled) return;
		if (matchedItems.size() > maxResults) return;
		
		if (_parent.isDirectory()) {
			if (includeSubFolders || level <= 1) { 
				try {
					children = _parent.list();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (children != null) {
					if (!_parent.getAbsolutePath().toLowerCase().contains("sdcard/dcim/.thumbnails")) {
						for (int i = 0; i < children.length; i++)
							searchVideos(new File(_parent, children[i]), level + 1);
					}
				}
			}
		} else if (_parent.exists() && _parent.isFile()) {				
			if (_parent.getName() != null) {
				int type = 0;
				String fn = _parent.getName().toLowerCase();
				int idx = fn.lastIndexOf('.');
				if (idx >= 0 && idx < fn.length() - 1) {
					fn = fn.substring(idx + 1);
					if (fn.equals("mp4")) // video
						type = 64;
					else if (fn.equals("3gp"))
						type = 65;
					else if (fn.equals("wmv"))
						type = 66;
					else if (fn.equals("avi"))
						type = 67;
					else if (fn.equals("asf"))
						type = 69;
					
					if ((type & 0xf0) == 64) {
						FileItem fi = new FileItem(null, _parent.getName(), _parent.getAbsolutePath(), Formatter.formatFileSize(this, _parent.length()), true);
						fi.fileType = type;
						matchedItems.add(fi);
					}
				}
			}
		}
	}
	
	/**
	 * Walks up the parent activities to the first ScrollMain and clicks its tab at index 3.
	 * Callers use it to leave multi-select mode. Outside a ScrollMain it does nothing.
	 */
	final void clickMultiSelectButton() {
		Activity pact = getParent();
		boolean replace = false;

		while (pact != null) {
			if (pact instanceof ScrollMain) {
				replace = true;
				break;
			}
			pact = pact.getParent();
		}
		
		if (replace == true) {
			View tab = ((ScrollMain)pact).getTabGroup().getChildAt(3);
			if (tab != null)
				tab.performClick();
		}
	}
	
	/**
	 * Flash walker: only the swf extension (type 32) is kept.
	 */
	final void searchFlash(File _parent, int level) {
		String[] children = null;
		
		if (searchCancelled) return;
		if (matchedItems.size() > maxResults) return;

		if (_parent.isDirectory()) {
			if (includeSubFolders || level <= 1) {
				try {
					children = _parent.list();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (children != null) {
					// The thumbnail folder is tested after its listing is read and before any
					// child is visited, so it is skipped the same way as in the other walkers.
					if (_parent.getAbsolutePath().toLowerCase().contains("sdcard/dcim/.thumbnails"))
						return;
					
					for (int i = 0; i < children.length; i++)
						searchFlash(new File(_parent, children[i]), level + 1);
				}
			}
		} else if (_parent.exists() && _parent.isFile()) {				
			if (_parent.getName() != null) {
				int type = 0;
				String fn = _parent.getName().toLowerCase();
				int idx = fn.lastIndexOf('.');
				if (idx >= 0 && idx < fn.length() - 1) {
					fn = fn.substring(idx + 1);
					if (fn.equals("swf")) // flash
						type = 32;
					
					if ((type & 0xf0) == 32) {
						FileItem fi = new FileItem(null, _parent.getName(), _parent.getAbsolutePath(), Formatter.formatFileSize(this, _parent.length()), true);
						fi.fileType = type;
						matchedItems.add(fi);
					}
				}
			}
		}
	}

	/**
	 * Same parent walk as clickMultiSelectButton. It returns null when no ScrollMain hosts this
	 * activity.
	 */
	final ScrollMain getScrollMain() {
		Activity pact = getParent();
		boolean found = false;
		
		while (pact != null) {
			if (pact instanceof ScrollMain) {
				found = true;
				break;
			}
			pact = pact.getParent();
		}
		
		if (found == true) {
			return (ScrollMain)pact;
		}
		return null;
	}

	/**
	 * Text walker: only the txt extension (type 96) is kept, so xml and office files are found
	 * only by a name search.
	 */
	final void searchTextFiles(File _parent, int level) {
		String[] children = null;
		
		if (searchCancelled) return;
		if (matchedItems.size() > maxResults) return;
		
		if (_parent.isDirectory()) {
			if (includeSubFolders || level <= 1) {
				try {
					children = _parent.list();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (children != null) {
					if (_parent.getAbsolutePath().toLowerCase().contains("sdcard/dcim/.thumbnails"))
						return;
						
					for (int i = 0; i < children.length; i++) {
						searchTextFiles(new File(_parent, children[i]), level + 1);
					}
				}
			}
		} else if (_parent.exists() && _parent.isFile()) {				
			if (_parent.getName() != null) {
				int type = 0;
				String fn = _parent.getName().toLowerCase();
				int idx = fn.lastIndexOf('.');
				if (idx >= 0 && idx < fn.length() - 1) {
					fn = fn.substring(idx + 1);
					if (fn.equals("txt")) // text
						type = 96;
					
					if ((type & 0xf0) == 96) {
						FileItem fi = new FileItem(null, _parent.getName(), _parent.getAbsolutePath(), Formatter.formatFileSize(this, _parent.length()), true);
						fi.fileType = type;
						matchedItems.add(fi);
					}
				}
			}
		}
	}

	/**
	 * Dismisses the encoding spinner first, and then blocks until the detector thread ends,
	 * logging under the given name. Clearing both fields lets startEncodingCheck run again.
	 * onDestroy calls it as well.
	 */
	static void finishEncodingCheck(SearchActivity activity) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
		}
		if (activity.encodingChecker != null) {
			activity.encodingChecker.waitUntilFinished(activity.encodingLogger, "encding_checker");
			activity.encodingChecker = null;
		}
	}

	/**
	 * Called from the search button. It must run on the UI thread, because it clears the adapter's
	 * list and shows dialog 10.
	 */
	static void startSearch(SearchActivity activity) {
		activity.backPressed = false;
		// Leaves multi-select mode first, so that no selection refers to the rows about to be
		// cleared.
		if (activity.multiSelectMode)
			activity.clickMultiSelectButton();
		// a name search needs at least one condition of two or more characters
		boolean tooShort = (activity.containsWord.length() == 0 && activity.beginsWith.length() == 0 && activity.endsWith.length() == 0)
				|| (activity.containsWord.length() < 2 && activity.beginsWith.length() < 2 && activity.endsWith.length() < 2);
		// The length rule applies only to name searches. For example, contains "a" with ends "ab"
		// passes because one condition has two characters, while "a" alone shows the toast below.
		if (activity.searchType != activity.typeManual || !tooShort) {
			// A thumbnail task still running for the old results is asked to stop before those
			// results are thrown away.
			if (activity.thumbnailTask != null) {
				activity.thumbnailTask.requestCancel();
				activity.thumbnailTask = null;
			}
			activity.searchCancelled = false;
			int n = activity.listedItems.size();
			// Bitmaps are recycled before the list is cleared, so no row of the old list may be
			// drawn after this point.
			for (int i = 0; i < n; i++) {
				FileItem fi = (FileItem)activity.listedItems.get(i);
				if (fi != null && fi.thumbnail != null) {
					fi.thumbnail.recycle();
					fi.thumbnail = null;
				}
			}
			activity.listedItems.clear();
			activity.adapter.notifyDataSetChanged();
			// A root folder that no longer exists falls back to external storage instead of
			// failing the search.
			activity.currentFolder = new File(activity.searchFolder);
			if (!activity.currentFolder.exists())
				activity.currentFolder = Environment.getExternalStorageDirectory();
			activity.emptyView.setText(activity.getString(R.string.msg_empty));
			// When storage cannot be read, the empty view shows the reason and no worker is
			// started.
			if (!Environment.getExternalStorageDirectory().canRead()) {
				activity.emptyView.setText(activity.getString(R.string.msg_cannot_read_sdcard));
				return;
			}
			// Dialog 10 is the cancelable spinner from onCreateDialog, and cancelling it stops the
			// walkers through SearchCancelListener.
			activity.showDialog(10);
			ImageViewerApp.getWorker().execute(new SearchRunnable(activity));
			return;
		}
		Toast.makeText(activity, activity.getString(R.string.search_msg_enter_over_twochar), Toast.LENGTH_LONG).show();
	}

	final void startSearch() {
		startSearch(this);
	}

	/**
	 * Bound to the settings button: opens the search settings dialog.
	 */
	final void showSearchSettingDialog() {
		showSearchSettingDialog(this);
	}

	/**
	 * Fills the settings dialog from the current fields. Nothing is saved here, because
	 * SearchOptionsClickListener reads the widgets back when OK or Cancel is pressed.
	 */
	static void showSearchSettingDialog(SearchActivity activity) {
		activity.backPressed = false;
		String title = activity.getString(R.string.search_search_setting);
		ScrollView dialogView = (ScrollView)((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.search_dialog, null, false);
		LinearLayout rootLayout = (LinearLayout)dialogView.findViewById(R.id.search_dlg_linear);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		LinearLayout inputPane = (LinearLayout)rootLayout.findViewById(R.id.searchInputPane);
		((TextView)rootLayout.findViewById(R.id.inputMsgTv)).setText(R.string.search_input_search_word);
		TextView typeTv = (TextView)rootLayout.findViewById(R.id.selectSearchTypeTv);
		// searchType has been range-checked in onCreate, so the index is valid here.
		String typeName = activity.typeNames[activity.searchType];
		// show the type name without the extension hint in parentheses
		int idx = typeName.indexOf('(');
		typeTv.setText(idx != -1 ? typeName.substring(0, idx).trim() : typeName);
		TextView folderTv = (TextView)rootLayout.findViewById(R.id.selectFolderTv);
		folderTv.setText(activity.searchFolder);
		folderTv.setSelected(true);
		EditText beginEd = (EditText)rootLayout.findViewById(R.id.beginwithEd);
		beginEd.setInputType(InputType.TYPE_CLASS_TEXT);
		beginEd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		beginEd.setText(activity.beginsWith);
		EditText endEd = (EditText)rootLayout.findViewById(R.id.endwithEd);
		endEd.setText(activity.endsWith);
		endEd.setInputType(InputType.TYPE_CLASS_TEXT);
		endEd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		EditText containEd = (EditText)rootLayout.findViewById(R.id.containwithEd);
		containEd.setText(activity.containsWord);
		containEd.setInputType(InputType.TYPE_CLASS_TEXT);
		containEd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		CheckBox subFolderCk = (CheckBox)rootLayout.findViewById(R.id.includeSubFolderCk);
		subFolderCk.setChecked(activity.includeSubFolders);
		CheckBox soundCk = (CheckBox)rootLayout.findViewById(R.id.soundSearchChk);
		// The chosung checkbox appears only for Korean locales. While it is on, the ends-with and
		// contains fields are cleared and disabled, leaving begins-with as the only condition.
		if (activity.soundSearchAvailable) {
			rootLayout.findViewById(R.id.soundSearchChkLayout).setVisibility(View.VISIBLE);
			soundCk.setChecked(activity.useChosong);
			soundCk.setOnClickListener(new SearchFieldToggleListener(activity, soundCk, endEd, containEd));
			if (activity.useChosong) {
				endEd.setText("");
				endEd.setEnabled(false);
				containEd.setText("");
				containEd.setEnabled(false);
			}
		} else {
			rootLayout.findViewById(R.id.soundSearchChkLayout).setVisibility(View.GONE);
			soundCk.setChecked(false);
		}
		((Button)rootLayout.findViewById(R.id.selectTypeBtn))
				.setOnClickListener(new SearchTypeClickListener(activity, inputPane, typeTv));
		((Button)rootLayout.findViewById(R.id.selectFolderBtn))
				.setOnClickListener(new SearchFolderClickListener(activity, folderTv));
		// The word fields apply only to name searches, so other types hide them.
		// SearchTypeClickListener toggles the same pane when the type changes.
		if (activity.searchType == activity.typeManual)
			inputPane.setVisibility(View.VISIBLE);
		else
			inputPane.setVisibility(View.GONE);
		SearchOptionsClickListener listener = new SearchOptionsClickListener(activity, subFolderCk, beginEd, endEd, containEd, soundCk);
		builder.setPositiveButton(android.R.string.ok, listener);
		builder.setNegativeButton(android.R.string.cancel, listener);
		builder.setOnCancelListener(new DialogCancelListener(activity));
		builder.setView(dialogView);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.show();
	}

	/**
	 * Leaves multi-select mode, then redraws the rows from listedItems as they stand.
	 */
	static void refreshList(SearchActivity activity) {
		if (activity.multiSelectMode)
			activity.clickMultiSelectButton();
		activity.adapter.notifyDataSetChanged();
	}

	final void refreshList() {
		refreshList(this);
	}

	/**
	 * Clicks a tab of the hosting ScrollMain by position. A missing host or tab is ignored.
	 */
	public final void clickMainTab(int index) {
		ScrollMain sm = getScrollMain();
		if (sm != null) {
			View tab = sm.getTabGroup().getChildAt(index);
			if (tab != null)
				tab.performClick();
		}
	}

	/**
	 * Fields of the encoding check: loadingDialog guards against a second check starting, and
	 * encodingChecker is the running detector that finishEncodingCheck waits on.
	 */
	ProgressDialog loadingDialog = null;
	Handler uiHandler = new Handler();
	SearchEncodingDetector encodingChecker;
	String chosenEncoding = null;
	String[] detectedEncodings = null;
	
	/**
	 * Same guard as loadDetails. A non-null loadingDialog blocks a second check until
	 * finishEncodingCheck clears both it and encodingChecker.
	 */
	final void startEncodingCheck(File _file) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage("Reading a file...");
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			encodingChecker = new SearchEncodingDetector(this, _file);
		    encodingChecker.start();			
		}
	}

	final Logger encodingLogger = new Logger("TextViewer");
		
    /**
     * Reuses the shared action menu for choosing how to open a file. Ids 64 to 67 stand for text,
     * image, audio and video, and the title is hidden, unlike the file menu.
     */
    public final void showTypeMenu(FileItem info) {
        ensureActionMenu();
        
        ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem>();
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_text), 64, null, null));
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_image), 65, null, null));
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_audio), 66, null, null));
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_video), 67, null, null));
        
        actionMenu.setTitleVisible(false);
        actionMenu.setItems(items);
        actionMenu.setTag(info); 
        actionMenu.resetSelection();
        actionMenu.show();
	}
	
	/**
	 * Switching the mode off clears every row's selected flag, so a later copy, move or delete in
	 * normal mode acts only on the row it was started from.
	 */
	public final boolean toggleMultiSelect() {
		multiSelectMode = !multiSelectMode;
		if (multiSelectMode) {
			Toast.makeText(this, getString(R.string.msg_multi_select_on), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.msg_multi_select_off), Toast.LENGTH_SHORT).show();
			if (adapter != null) {
				for (Object item : listedItems) 
					((FileItem)item).selected = false;
				adapter.notifyDataSetChanged();
			}
			allSelected = false;
		}
		return multiSelectMode;
	}
	
	/**
	 * Deletes the selected rows plus finfo, with finfo added once even if it is also selected.
	 * deleteIdxList records list positions only for the selected rows, not for finfo, and
	 * DeleteConfirmCallback gets both lists.
	 */
	public final void confirmDelete(FileItem finfo) {
		ArrayList<String> deleteList = new ArrayList<String>();
		ArrayList<Integer> deleteIdxList = new ArrayList<Integer>();
		final String title = getString(R.string.explorer_confirm_delete);
		final StringBuffer sb = new StringBuffer(getString(R.string.explorer_confirm_delete_msg) + "\n");
		if (listedItems != null) {
			for (int i = 0; i < listedItems.size(); i++) {
				FileItem item = (FileItem)listedItems.get(i);
				if (item.selected == true) {
					sb.append(item.name + "/ ");
					deleteList.add(item.path);
					deleteIdxList.add(Integer.valueOf(i));
				}
			}
		}
		if (finfo != null && deleteList.contains(finfo.path) == false) {
			sb.append(finfo.name + "/ ");
			deleteList.add(finfo.path);
		}
		// Nothing selected and no finfo means there is nothing to delete, so a toast is shown
		// instead of a dialog.
		if (deleteList.size() == 0) {
			Toast.makeText(this, getString(R.string.msg_noselect_file), Toast.LENGTH_SHORT).show();
		} else {
			DialogHelper.showConfirmDialog(this, title, sb.toString(), new DeleteConfirmCallback(this, deleteList, deleteIdxList));
		}
	}
	
	
	public final boolean isMultiSelect() {
		return multiSelectMode;
	}
	
	/**
	 * Gathers the selected paths plus finfo without duplicates, then opens a folder browser at
	 * currentFolder. CopyFileCallback does the copy once a target is picked.
	 */
	public final void selectCopyTarget(FileItem finfo) {
		ArrayList<String> targetList = new ArrayList<String>();
		if (listedItems != null) {
			for (int i = 0; i < listedItems.size(); i++) {
				FileItem item = (FileItem)listedItems.get(i);
				if (item.selected == true) {
					targetList.add(item.path);
				}
			}
		}
		if (finfo != null && targetList.contains(finfo.path) == false) {
			targetList.add(finfo.path);
		}
		if (targetList.size() == 0) {
			Toast.makeText(this, getString(R.string.msg_noselect_file), Toast.LENGTH_SHORT).show();
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < targetList.size(); i++) {
				if (i > 0) sb.append("/ ");
				String pp = targetList.get(i);
				// Only the last path segment is shown: "/sdcard/a.txt" becomes "a.txt". A
				// separator only at position 0 leaves the path whole.
				int idx = pp.lastIndexOf(File.separator);
				if (idx > 0) pp = pp.substring(idx + 1);
				sb.append(pp);
			}
			FileBrowserDialog.create(this, getString(R.string.explorer_select_target_folder), currentFolder.getAbsolutePath(), 4, sb.toString(), new CopyFileCallback(this, targetList));
		}
	}
	
	/**
	 * Same gathering as selectCopyTarget, but the chosen folder goes to MoveFileCallback.
	 */
	public final void selectMoveTarget(FileItem finfo) {
		ArrayList<String> targetList = new ArrayList<String>();
		if (listedItems != null) {
			for (int i = 0; i < listedItems.size(); i++) {
				FileItem item = (FileItem)listedItems.get(i);
				if (item.selected == true) {
					targetList.add(item.path);
				}
			}
		}
		if (finfo != null && targetList.contains(finfo.path) == false) {
			targetList.add(finfo.path);
		}
		if (targetList.size() == 0) {
			Toast.makeText(this, getString(R.string.msg_noselect_file), Toast.LENGTH_SHORT).show();
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < targetList.size(); i++) {
				if (i > 0) sb.append("/ ");
				String pp = targetList.get(i);
				int idx = pp.lastIndexOf(File.separator);
				if (idx > 0) pp = pp.substring(idx + 1);
				sb.append(pp);
			}
			FileBrowserDialog.create(this, getString(R.string.explorer_select_target_folder), currentFolder.getAbsolutePath(), 4, sb.toString(), new MoveFileCallback(this, targetList));
		}
	}
	
	@Override
	public void onBackPressed() {
		// The first press only shows a hint. A second press in a row passes on to the default
		// handling, which finishes the activity.
		if (backPressed == false) {
			backPressed = true;
			Toast.makeText(this, R.string.msg_pressed_backkey, Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);
		
		// Order must match typeManual through typeDev, since searchType is used as an index into
		// this array.
		typeNames = new String[] {
				getString(R.string.search_type_manual),
				getString(R.string.search_type_image) + " (jpg, bmp, gif, png)", 
				getString(R.string.search_type_music) + " (mp3)", 
				getString(R.string.search_type_video) + " (mp4, avi, wmv ..)", 
				getString(R.string.search_type_flash) + " (swf)", 
				getString(R.string.search_type_text) + " (text)", 
				getString(R.string.search_type_dev) + " (java, jsp, c# ...)"};
		
		// load icons.
		iconSwf = (BitmapDrawable)this.getResources().getDrawable(R.drawable.file_swf_icon);
		iconImage = (BitmapDrawable)this.getResources().getDrawable(R.drawable.file_img_icon);
		iconAudio = (BitmapDrawable)this.getResources().getDrawable(R.drawable.file_audio_icon);
		iconMovie = (BitmapDrawable)this.getResources().getDrawable(R.drawable.file_movie_icon);
		iconPdf = (BitmapDrawable)this.getResources().getDrawable(R.drawable.file_pdf_icon);
		iconApk = (BitmapDrawable)this.getResources().getDrawable(R.drawable.file_apk_icon);
		iconZip = (BitmapDrawable)this.getResources().getDrawable(R.drawable.file_zip_icon);
		iconArchive = (BitmapDrawable)this.getResources().getDrawable(R.drawable.file_archive_icon);
		iconHtml = (BitmapDrawable)this.getResources().getDrawable(R.drawable.file_html_icon);
		iconDoc = (BitmapDrawable)this.getResources().getDrawable(R.drawable.file_doc_icon);
		iconDefault = (BitmapDrawable)this.getResources().getDrawable(R.drawable.file_default_icon);
		
		iconDev = (BitmapDrawable)this.getResources().getDrawable(R.drawable.file_dev_icon);
		iconFolder = (BitmapDrawable)this.getResources().getDrawable(R.drawable.folder_basic);
		iconUnknown = (BitmapDrawable)this.getResources().getDrawable(R.drawable.file_unknow_icon);

		
		emptyView = (TextView)findViewById(R.id.emptytv);
		
		searchButton = (Button)findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(new SearchClickListener(this));
		settingButton = (Button)findViewById(R.id.settingBtn);
		settingButton.setOnClickListener(new SearchSettingsClickListener(this));
		listView = (ListView)findViewById(R.id.listview);
		listView.setEmptyView(emptyView);        
        adapter = new SearchResultAdapter(this, this, R.layout.search_list_row, listedItems);
		listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SearchItemClickListener(this));
        listView.setOnItemLongClickListener(new SearchItemLongClickListener(this));
   
		// gesture related
		gestureDetector = new GestureDetector(new FlingGestureListener(this));
		touchListener = new GestureTouchListener(this); 
		listView.setOnTouchListener(touchListener);
		emptyView.setOnTouchListener(new TouchConsumeListener(this));
		
		// read settings
		searchType = AppPrefs.getInstance().getSearchType(this, typeManual); // 이름 검색 기본값.
		// A saved type outside the array, for example from older preferences, falls back to a name
		// search.
		if (searchType < 0 || searchType >= typeNames.length)
			searchType = typeManual;
		searchFolder = AppPrefs.getInstance().getSearchTargetFolder(this, Environment.getExternalStorageDirectory().getAbsolutePath());
		containsWord = AppPrefs.getInstance().getSearchContain(this, "").trim();
		beginsWith = AppPrefs.getInstance().getSearchBegin(this, "").trim();
		endsWith = AppPrefs.getInstance().getSearchEnd(this, "").trim();
		includeSubFolders = AppPrefs.getInstance().isSearchIncludeSubfolder(this, false);
		// Chosung matching is offered only in a Korean locale. Otherwise it is turned off whatever
		// the preference says.
		if (Settings.getInstance().isKorean == true) {
			useChosong = AppPrefs.getInstance().isSearchUseChosong(this, false);
			soundSearchAvailable = true;
		} else {
			useChosong = false;
			soundSearchAvailable = false;
		}
		
		multiSelectMode = false;
		allSelected = false;
	}

	@Override 
	protected void onDestroy() { 
		dismissProgress();
		finishEncodingCheck(this);
		
		iconSwf = null;
		iconImage = null;
		iconAudio = null;
		iconMovie = null;
		iconPdf = null;
		iconApk = null;
		iconZip = null;
		iconArchive = null;
		iconHtml = null;
		iconDoc = null;
		iconDev = null;
		iconDefault = null;

		int n = listedItems.size();
		for (int i = 0; i < n; i++) {
			FileItem fi = (FileItem)listedItems.get(i);
			if (fi != null && fi.thumbnail != null) {
				fi.thumbnail.recycle();
				fi.thumbnail = null;
			}
		}
		listedItems.clear();
		
		super.onDestroy(); 
	} 

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		// Id 10 is the search progress dialog from startSearch. It is cancelable, so the back key
		// can stop a running search.
		case 10:
			ProgressDialog progress = new ProgressDialog(this);
			d = progress;
			progress.setMessage(getString(R.string.progressbar_loading));
			progress.setIndeterminate(true);
			progress.setCancelable(true);
			progress.setOnCancelListener(new SearchCancelListener(this));
			break;
		default:
			d = super.onCreateDialog(id);
			break;
		}
		return d;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.file_search_menu, menu);
		return true;
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean bret = super.onKeyDown(keyCode, event);
		return bret; 
	} 

	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event) { 
		// Any key other than back breaks the double-back sequence.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			backPressed = false;
		return super.onKeyUp(keyCode, event);
	} 


	/**
	 * 메뉴 아이템을 선택했다.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean bret = true;
		switch (item.getItemId()) {
		case R.id.info:
			FileHelper.showAppInfo(this);
			break;
		case R.id.close:
			finish();
			AppRestarter.restartApp(this);
			break;
		case R.id.update:
	        // Opens the market search for this package. A device without a market app raises
	        // ActivityNotFoundException, which is shown as a toast.
	        Uri uri = Uri.parse("market://search?q=pname:" + Settings.packageName);
	        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	        try {
	           intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	           startActivity(intent);
	        } catch(ActivityNotFoundException anfe){
	           Toast.makeText(this, anfe.getMessage(), Toast.LENGTH_SHORT).show();
	        }
			break;
		default:
			bret = super.onMenuItemSelected(featureId, item);
			break;
		}
		return bret;
	}

	/**
	 * 메뉴를 열기 전 리스너
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Always returns true, so the menu inflated in onCreateOptionsMenu is shown unchanged.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		backPressed = false;
		// Records the first visible row each time the activity returns. In multi-select mode it
		// also clicks the multi-select button, which leaves that mode.
		firstVisiblePosition = listView.getFirstVisiblePosition();
		if (multiSelectMode == true) clickMultiSelectButton();
	}
}
