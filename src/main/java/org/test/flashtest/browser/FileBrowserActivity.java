/*
 * Browses the device's folders under a root folder and acts on files and folders from list clicks,
 * long clicks, the options menu and popup menus. onResume calls checkStorageAndBrowse, which calls
 * browseTo. browseTo swaps in a new FileListAdapter for currentFolder, and every folder change
 * goes through it. File clicks are routed by fileType to FileHelper openers, an archive extractor
 * or a background EncodingDetector. The per-file, multi-select, sort and file-type menus all reuse
 * one lazily built ContextMenuDialog. Their choices reach callback objects that call back into the
 * public methods here. When launched with a filename extra, the activity switches to insertion
 * mode, where saveFile finishes with a file Uri as its result.
 */
package org.test.flashtest.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

import org.sellatec.filemanager.R;
import org.test.flashtest.tab.MediaScanCallback;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.browser.dialog.BookmarkDialog;
import org.test.flashtest.browser.dialog.ContextMenuDialog;
import org.test.flashtest.browser.dialog.ContextMenuItem;
import org.test.flashtest.browser.dialog.DialogHelper;
import org.test.flashtest.browser.dialog.FileBrowserDialog;
import org.test.flashtest.browser.dialog.ExtractFolderDialog;
import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.browser.sort.FileSorter;
import org.test.flashtest.fileutil.AppRestarter;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.pref.AllPreferences;
import org.test.flashtest.pref.AppPrefs;
import org.test.flashtest.state.BitmapCache;
import org.test.flashtest.state.Settings;
import org.test.flashtest.systeminfo.SystemInfoAct;
import org.test.flashtest.viewer.text.worker.Logger;

/**
 * Acts as the list screen and as the click listener for the command bar's popupMenuButton. Several
 * helper classes get this instance and call its package-private and public methods.
 */
public class FileBrowserActivity extends ListActivity implements View.OnClickListener {
    /**
     * Upper limit for going back: onKeyDown stops climbing once currentFolder equals it. When it
     * is "/", showFileMenu leaves out the bookmark and shortcut items, and checkStorageAndBrowse
     * falls back to "/" instead of finishing.
     */
    File rootFolder;
    File currentFolder;
    private StorageReceiver mediaReceiver;
    private TextView headerText;
    
    private final int optionNone = 0, optionOne = 1;
    /**
     * Holds ScrollPosition entries, one per folder level entered, popped on "..", back and
     * multi-select "..".
     */
    Stack backStack;
    
    /**
     * Loaded once in onCreate. showFileMenu picks one of these as the popup's header logo, by
     * entry kind and fileType.
     */
    BitmapDrawable swfIcon;
    BitmapDrawable imageIcon;
    BitmapDrawable audioIcon;
    BitmapDrawable videoIcon;
    BitmapDrawable pdfIcon;
    BitmapDrawable apkIcon;
    private BitmapDrawable zipIcon;
    BitmapDrawable archiveIcon;
    BitmapDrawable htmlIcon;
    BitmapDrawable docIcon;
    BitmapDrawable defaultFileIcon;
    BitmapDrawable folderIcon;
    BitmapDrawable unknownFileIcon;
    BitmapDrawable checkIcon;

    private BitmapDrawable sortAscIcon, sortDescIcon, popupMenuIcon, bookmarkIcon;
    private View commandLayout;
    private ImageButton popupMenuButton;
    private int popupIconState;  // 0: popup menu, 1: bookmark list
    /**
     * A single dialog serves the file, selection, sort and file-type menus. Each show method
     * replaces its items, tag and title visibility before showing it.
     */
    ContextMenuDialog actionPopup;
        
    private ClipboardManager clipboardManager;
    
    private LayoutInflater layoutInflater;
    /**
     * 100 row layouts are inflated up front in onCreate. itemTextColors holds the file_name text
     * colors of the first row.
     */
    RelativeLayout[] itemViews;
    ColorStateList itemTextColors;
    /**
     * Set by askForFileName and saveFile for dialogs 1 and 3, and kept across restarts through
     * onSaveInstanceState.
     */
    String dialogPath, dialogName;
    
    /**
     * Built by applySortType from sortType and sortAscending.
     */
    FileSorter sortMode;
    int sortType;
    boolean sortAscending;
    
    /**
     * When true, list clicks toggle FileEntry.selected instead of opening. The copy, move, delete
     * and zip actions gather the selected entries.
     */
    boolean multiSelectMode;
    boolean allSelected; // true: the selection menu offers "deselect all"
    /**
     * Read only in toggleMultiSelect, to decide whether the command bar falls back to the bookmark
     * button.
     */
    int bookmarkCount = 0;
    
    FileListAdapter fileAdapter;
    GestureDetector gestureDetector;
    private View.OnTouchListener touchListener;
    private ExtrasHolder popupCallback;

    /**
     * The running encoding reader for a text-like file. cleanupPendingDialogs waits for it to end
     * and then clears it.
     */
    EncodingDetector encodingChecker;
    ProgressDialog progressDialog = null;
    String chosenEncoding = null;
    
    /**
     * Cleared by list clicks, by key-ups of any key other than back, and by checkStorageAndBrowse.
     */
    private boolean backKeyPending;
    /**
     * Time in milliseconds of the last accepted file click, used to drop repeat clicks within one
     * second.
     */
    long lastClickTime = 0L;
    /**
     * Index of the first visible row and its top pixel offset. They are captured in onPause,
     * refresh and onConfigurationChanged, and restored from backStack when going up a level.
     */
    int scrollPosition = 0;
    int scrollTop = 0;
    
    String[] detectedEncodings = null;
    Handler uiHandler = new Handler();
    ProgressDialog encodingProgress = null;
    /**
     * Passed to EncodingDetector.waitUntilFinished in cleanupPendingDialogs.
     */
    final Logger encodingLogger = new Logger("TextViewer");

    /**
     * FILE_INSERTION is chosen in onCreate when the filename extra is non-empty. Only
     * FILE_SELECTION lets file clicks open files.
     */
    private FileSelectionMode browserMode = FileSelectionMode.FILE_SELECTION;
    private String pendingFileName;
    final static String EXTRA_FILENAME = "filename";
    final static String EXTRA_STARTPATH = "startpath";
    final static String EXTRA_ROOTFOLDER = "browserroot";
    
    public FileBrowserActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.file_browser_list);
        
        headerText = (TextView)findViewById(R.id.headerText);
        
        // Defaults are the filesystem root and the external storage folder. The intent extras
        // below and the saved state can replace them.
        rootFolder = new File("/");
        currentFolder = Environment.getExternalStorageDirectory();
        
        Intent intent = getIntent();
        // A start path that is missing, not a folder or unreadable shows a toast and finishes the
        // activity.
        if (intent.hasExtra(EXTRA_STARTPATH)) {
            String path = intent.getStringExtra(EXTRA_STARTPATH);
            File folder = new File(path);
            if (folder.isDirectory() && folder.exists() && folder.canRead()) {
                currentFolder = folder;
            } else {
                Toast.makeText(this, String.format(getString(R.string.msg_noexist_folder), path), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        if (intent.hasExtra(EXTRA_ROOTFOLDER)) {
            String path = intent.getStringExtra(EXTRA_ROOTFOLDER);
            File folder = new File(path);
            if (folder.isDirectory() && folder.exists() && folder.canRead()) {
                rootFolder = folder;
            } else {
                Toast.makeText(this, String.format(getString(R.string.msg_noexist_folder), path), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        // Saved state is read after the intent extras, so after a restart the saved folders take
        // precedence.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("current_folder"))
                currentFolder = new File(savedInstanceState.getString("current_folder"));
            if (savedInstanceState.containsKey("root_folder"))
                rootFolder = new File(savedInstanceState.getString("root_folder"));
        }

        // A non-empty filename extra puts the browser in insertion mode and keeps the name for a
        // later save.
        String extraFileName = intent.getStringExtra(EXTRA_FILENAME);
        if (extraFileName != null && extraFileName.length() > 0) {
            browserMode = FileSelectionMode.FILE_INSERTION;
            pendingFileName = extraFileName;
        }
        
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        mediaReceiver = new StorageReceiver(this);
        registerReceiver(mediaReceiver, StorageReceiver.createIntentFilter());
        
        registerForContextMenu(getListView());
        
        // Long clicks open the per-file menu through FileLongClickListener, and touches go to the
        // gesture detector through FileListTouchListener.
        final ListView lv = getListView();
        lv.setLongClickable(true);
        lv.setOnItemLongClickListener(new FileLongClickListener(this));
        
        gestureDetector = new GestureDetector(new GestureListener(this));
        touchListener = new FileListTouchListener(this);
        lv.setOnTouchListener(touchListener);
        
        Resources res = getResources();
        swfIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_swf_icon);
        imageIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_img_icon);
        audioIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_audio_icon);
        videoIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_movie_icon);
        pdfIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_pdf_icon);
        apkIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_apk_icon);
        zipIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_zip_icon);
        archiveIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_archive_icon);
        htmlIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_html_icon);
        docIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_doc_icon);
        defaultFileIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_default_icon);
        folderIcon = (BitmapDrawable)res.getDrawable(R.drawable.folder_basic);
        unknownFileIcon = (BitmapDrawable)res.getDrawable(R.drawable.file_unknow_icon);
        checkIcon = (BitmapDrawable)res.getDrawable(R.drawable.tab_check2_icon);
        sortAscIcon = (BitmapDrawable)res.getDrawable(R.drawable.sort_asc);
        sortDescIcon = (BitmapDrawable)res.getDrawable(R.drawable.sort_desc);
        popupMenuIcon = (BitmapDrawable)res.getDrawable(R.drawable.explorer_popupmenu);
        bookmarkIcon = (BitmapDrawable)res.getDrawable(R.drawable.explorer_bookmark);

        layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemViews = new RelativeLayout[100];
        // Each pass inflates a fresh row. The text colors are taken from the first row only, since
        // itemTextColors is null just on the first pass.
        for (int loop=0; loop<itemViews.length; loop++) {
            itemViews[loop] = (RelativeLayout)layoutInflater.inflate(R.layout.file_browser_item, null, false);
            if (itemTextColors == null) {
                itemTextColors = ((TextView)itemViews[loop].findViewById(R.id.file_name)).getTextColors();
            }
        }

        // Stored sort settings are applied with savePreference false, so loading them writes
        // nothing back. When no type is stored, 36 is used.
        sortAscending = AppPrefs.getInstance().isSortBaseAsc(this, true);
        sortType = AppPrefs.getInstance().getSortBaseType(this, 36);
        applySortType(sortType, sortAscending, false);
        
        multiSelectMode = false;
        allSelected = false;
        
        clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // Created here, cleared in onDestroy, and pushed or popped as the user enters or leaves
        // folders.
        backStack = new Stack();
        
        popupIconState = 0;
        commandLayout = findViewById(R.id.commandLayout);
        commandLayout.setVisibility(View.GONE);
        popupMenuButton = (ImageButton)findViewById(R.id.popupMenuBtn);
        popupMenuButton.setOnClickListener(this);

        // The bookmark count is worked out on the app's worker rather than on the UI thread.
        ImageViewerApp.getWorker().execute(new BookmarkCountRunnable(this));
        super.onCreate(savedInstanceState);
    }

    /**
     * Types 32 to 35 pass straight through to FileSorter.create, with true as the second argument
     * for 34 and 35 and false for 32 and 33. Type 36 builds create(32, true, true) and ignores the
     * ascending argument. sortType is assigned before the switch, so an unknown type updates
     * sortType but returns with sortMode unchanged and no preference saved. For example,
     * applySortType(33, false, true) builds create(33, false, false) and stores 33 and false.
     */
    final void applySortType(int type, boolean ascending, boolean savePreference) {
        sortType = type;
        switch (type) {
        case 32:
            sortMode = FileSorter.create(32, false, ascending);
            break;
        case 33:
            sortMode = FileSorter.create(33, false, ascending);
            break;
        case 34:
            sortMode = FileSorter.create(34, true, ascending);
            break;
        case 35:
            sortMode = FileSorter.create(35, true, ascending);
            break;
        case 36:
            sortMode = FileSorter.create(32, true, true);  // the default order
            break;
        default:
            return;
        }
        if (savePreference) {
            AppPrefs.getInstance().setSortBaseType(this, sortType);
            AppPrefs.getInstance().setSortBaseAsc(this, ascending);
        }
    }

    /**
     * Shows a confirm dialog whose positive answer goes to a MediaScanCallback for this activity.
     */
    private void confirmExecute() {
        DialogHelper.showConfirmDialog(this, getString(R.string.explorer_confirm_execute),
                getString(R.string.explorer_confirm_execute_msg), new MediaScanCallback(this));
    }

    /**
     * These static wrappers let the helper and callback classes reach the private methods below.
     */
    static void confirmMediaScan(FileBrowserActivity activity) {
        activity.confirmExecute();
    }

    static void askForFileName(FileBrowserActivity activity, String name) {
        activity.askForFileName(name);
    }

    static void saveFile(FileBrowserActivity activity, String folder, String name, boolean overwrite) {
        activity.saveFile(folder, name, overwrite);
    }

    final void onFileLongClicked(FileEntry fe) {
        showFileMenu(fe);
    }

    public final void refreshList() {
        refresh();
    }

    /**
     * Stores the suggested name, then opens dialog 1, which onCreateDialog builds as the file-name
     * prompt.
     */
    private void askForFileName(String name) {
        dialogName = name;
        showDialog(1);
    }

    /**
     * An unwritable folder is only logged; the method goes on. An existing file without overwrite
     * opens dialog 3 with the name and folder kept for it. Otherwise the activity finishes with
     * RESULT_OK and a file Uri. Example: folder "/sdcard/docs" and name "a.txt" give
     * "/sdcard/docs/a.txt".
     */
    private void saveFile(String folder, String name, boolean overwrite) {
        if (!new File(folder).canWrite()) {
            Log.w("FileBrowserActivity", "Can't write to selected folder " + folder);
        }
        File file = new File(folder + File.separator + name);
        if (file.exists() && !overwrite) {
            dialogName = name;
            dialogPath = folder;
            showDialog(3);
        } else {
            finishWithResult(Uri.fromFile(file), RESULT_OK);
        }
    }

    /**
     * Builds the per-entry menu with action ids 16 to 29, which ActionCallback receives along with
     * the entry set as tag.
     */
    private void showFileMenu(FileEntry fe) {
        ensurePopupMenu();
        ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem>();

        items.add(new ContextMenuItem(getString(R.string.popup_menitem_copy), 16, null, null));
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_move), 17, null, null));
        // Delete and rename are offered only when the entry is both readable and writable.
        if (fe.file.canWrite() && fe.file.canRead()) {
            items.add(new ContextMenuItem(getString(R.string.popup_menitem_delete), 19, null, null));
            items.add(new ContextMenuItem(getString(R.string.popup_menitem_rename), 20, null, null));
        }
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_detail), 21, null, null));
        if (fe.kind == 1) {
            items.add(new ContextMenuItem(getString(R.string.popup_menitem_openas), 22, null, null));
            items.add(new ContextMenuItem(getString(R.string.popup_menitem_sendto), 23, null, null));
        }
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_createzip), 24, null, null));
        // Masking with 0xf0 keeps the upper four bits, so every fileType from 80 to 95 counts as
        // this group. For example, 83 & 0xf0 = 80, so the extract item is added.
        if ((fe.fileType & 0xf0) == 80) {
            items.add(new ContextMenuItem(getString(R.string.popup_menitem_extractzip), 25, null, null));
        }
        // Bookmark, shortcut and the .nomedia toggle are offered for kind 2 entries only when the
        // root is not "/". The toggle appears only when the folder is writable, and it is checked
        // when a .nomedia file already exists.
        if (fe.kind == 2 && !rootFolder.getAbsolutePath().equals("/")) {
            items.add(new ContextMenuItem(getString(R.string.popup_menitem_bookmark), 29, null, null));
            items.add(new ContextMenuItem(getString(R.string.popup_menitem_shortcut), 28, null, null));
            if (fe.file.canWrite()) {
                File noMedia = new File(fe.file, ".nomedia");
                items.add(new ContextMenuItem(getString(R.string.popup_menitem_prohibitmediascan), 26,
                        noMedia.exists() ? checkIcon : null, null));
            }
        }
        actionPopup.setTitleText(fe.file.getName());

        // pick the header icon by entry kind and file type
        BitmapDrawable logo;
        // The exact value 32 is tested before the group masks. Values 33, 35 and 36 mask to 32, so
        // no group test matches them and they reach their own exact checks further down. Image
        // entries use their thumbnail when one is present.
        if (fe.kind == 1) {
            if (fe.fileType == 32) {
                logo = swfIcon;
            } else if ((fe.fileType & 0xf0) == 16) {
                logo = (fe.thumbnail != null) ? new BitmapDrawable(fe.thumbnail) : imageIcon;
            } else if ((fe.fileType & 0xf0) == 48) {
                logo = audioIcon;
            } else if ((fe.fileType & 0xf0) == 64) {
                logo = videoIcon;
            } else if ((fe.fileType & 0xf0) == 80) {
                logo = archiveIcon;
            } else if ((fe.fileType & 0xf0) == 96) {
                logo = docIcon;
            } else if (fe.fileType == 33) {
                logo = pdfIcon;
            } else if (fe.fileType == 35) {
                logo = apkIcon;
            } else if (fe.fileType == 36) {
                logo = htmlIcon;
            } else {
                logo = defaultFileIcon;
            }
        } else if (fe.kind == 2) {
            logo = folderIcon;
        } else {
            logo = unknownFileIcon;
        }
        actionPopup.setLogo(logo);
        actionPopup.setTitleVisible(true);
        actionPopup.setItems(items);
        // The entry becomes the dialog's tag so the callback knows which item was chosen. Menus
        // that have no target entry set a null tag.
        actionPopup.setTag(fe);
        actionPopup.resetSelection();
        actionPopup.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        NewFileDialogListener nameCallback;
        NewFolderDialogListener nameCallback2;
        AlertDialog.Builder builder;
        switch (id) {
        case 1:
            nameCallback = new NewFileDialogListener(this);
            dialog = new TextPromptDialog(this, this, "file", nameCallback);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            nameCallback.dialog = dialog;
            dialog.show();
            break;
        case 2:
            nameCallback2 = new NewFolderDialogListener(this);
            dialog = new TextPromptDialog(this, this, "folder", nameCallback2);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            nameCallback2.dialog = dialog;
            dialog.show();
            break;
        case 3:
            builder = new AlertDialog.Builder(this).setTitle(R.string.file_exists_overwrite_title);
            String msg = getString(R.string.file_exists_overwrite_message);
            msg = msg.replace("{0}", dialogName);
            builder.setMessage(msg);
            builder.setPositiveButton(R.string.button_yes, new DialogConfirmListener(this));
            builder.setNeutralButton(R.string.menu_item_rename, new OverwriteRenameListener(this));
            builder.setNegativeButton(R.string.button_no, null);
            dialog= builder.create();
            break;
        default:
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }
    
    /**
     * Reuses the launching intent as the result, setting its data to the Uri or clearing it when
     * pathUri is null, then finishes.
     */
    private void finishWithResult(Uri pathUri, int resultCode) {
        Intent intent = getIntent();
        if (pathUri != null) {
            intent.setData(pathUri);
        } else {
            intent.setData(null);
        }
        
        setResult(resultCode, intent);
        Log.d("FileBrowserActivity", "FileBrowser finishing with result " + resultCode + "/" + pathUri);
        finish();
    }

    /**
     * A null target, such as the parent of "/", shows a toast and finishes. srcFolder is the
     * folder being left when going up, and null otherwise.
     */
    private void browseTo(File targetFolder, File srcFolder) {
        if (targetFolder == null) {
            Toast.makeText(this, R.string.msg_noexist_folder_noarg, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Clicking the host's tab button at index 3 ends multi-select, the same button the
            // multisel menu item uses.
            if (multiSelectMode) {
                ScrollMain scrollMain = getScrollMainParent();
                if (scrollMain != null) {
                    View utilbtn = scrollMain.getTabGroup().getChildAt(3);
                    if (utilbtn != null) {
                        utilbtn.performClick();  // end multi select
                    }
                }
            }
            allSelected = false;

            // Cached bitmaps are dropped only when the folder actually changes.
            if (!targetFolder.equals(currentFolder)) {
                BitmapCache.getInstance().clear();
            }
            currentFolder = targetFolder;
            // The old adapter's loading is cancelled before a new adapter replaces it, so it stops
            // working on a listing that is no longer shown.
            if (fileAdapter != null) {
                fileAdapter.cancelLoading(true);
            }
            
            fileAdapter = new FileListAdapter(this, currentFolder, srcFolder);
            setListAdapter(fileAdapter);
            String hdrText = currentFolder.getPath() + File.separator;
            headerText.setText(hdrText);
        }
    }

    /**
     * Mode 0 shows the popup-menu icon and any other mode shows the bookmark icon. popupIconState
     * records which one, and onClick reads it.
     */
    final void setCommandBarVisible(boolean visible, int mode) {
        if (visible) {
            if (mode == 0) {
                popupMenuButton.setImageDrawable(popupMenuIcon);
                popupIconState = 0;
            } else {
                popupMenuButton.setImageDrawable(bookmarkIcon);
                popupIconState = 1;
            }
            commandLayout.setVisibility(View.VISIBLE);
        } else {
            commandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When external storage is unreadable, a non-"/" root makes the activity finish, while a "/"
     * root switches the view to "/". In both other cases the current folder is listed again.
     */
    final void checkStorageAndBrowse() {
        backKeyPending = false;
        if (!Environment.getExternalStorageDirectory().canRead()) {
            Toast.makeText(this, R.string.memory_card_not_available, 3).show();
            if (!rootFolder.getAbsolutePath().equals("/")) {
                finish();
                return;
            } else {
                currentFolder = new File("/");
            }
        }
        browseTo(currentFolder, null);
    }

    /**
     * progressDialog also serves as the busy flag for showDetails. Setting it to null here allows
     * the next details request.
     */
    final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // Captures the first visible row and its offset, then applies them again right away, so
        // the list keeps its place after the configuration change.
        scrollPosition = getListView().getFirstVisiblePosition();
        View firstView = getListView().getChildAt(0);
        scrollTop = (firstView == null) ? 0 : firstView.getTop();
        getListView().setSelectionFromTop(scrollPosition, scrollTop);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mediaReceiver);
        
        super.onDestroy();
        dismissProgressDialog();

        swfIcon = null;
        imageIcon = null;
        audioIcon = null;
        videoIcon = null;
        pdfIcon = null;
        apkIcon = null;
        zipIcon = null;
        archiveIcon = null;
        htmlIcon = null;
        docIcon = null;
        defaultFileIcon = null;

        // Blocks until any EncodingDetector finishes before backStack is cleared.
        cleanupPendingDialogs();
        backStack.clear();
    }
    
    @Override
    protected void onPause() {
        super.onPause();

        // Saves the scroll place, which is available once onResume rebuilds the listing.
        scrollPosition = getListView().getFirstVisiblePosition();
        View firstView = getListView().getChildAt(0);
        scrollTop = (firstView == null) ? 0 : firstView.getTop();
    }

    @Override
    protected void onResume() {
        // Every resume rechecks storage and builds a new adapter for currentFolder.
        checkStorageAndBrowse();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // These keys are read back in both onCreate and onRestoreInstanceState.
            outState.putString("current_folder", currentFolder.getAbsolutePath());
            outState.putString("root_folder", rootFolder.getAbsolutePath());
            if (dialogPath != null)
                outState.putString("dialog_path", dialogPath);
            if (dialogName != null)
                outState.putString("dialog_name", dialogName);
        }
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            dialogPath = state.getString("dialog_path");
            dialogName = state.getString("dialog_name");

            if (state.containsKey("current_folder"))
                currentFolder = new File(state.getString("current_folder"));
            if (state.containsKey("root_folder"))
                rootFolder = new File(state.getString("root_folder"));
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.file_browser_menu, menu);

        // The save and new_folder items from the menu resource are disabled and hidden here.
        MenuItem item = menu.findItem(R.id.save);
        if (item != null) {
            item.setEnabled(false);
            item.setVisible(false);
        }
        MenuItem item2 = menu.findItem(R.id.new_folder);
        if (item2 != null) {
            item2.setEnabled(false);
            item2.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int menuItemId = item.getItemId();
        switch (menuItemId) {
        case R.id.edit:
            showSelectionMenu();
            break;
        case R.id.multisel:
        case R.id.filesort:
        case R.id.createfolder:
        case R.id.refresh:
            // These items click buttons in the host's tab group: 3 for multisel, 4 for refresh, 5
            // for filesort and 7 for createfolder. Nothing happens when no ScrollMain hosts this
            // activity.
            ScrollMain scrollMain = getScrollMainParent();
            if (scrollMain != null) {
                View utilbtn = null;
                if (item.getItemId() == R.id.multisel) {
                    utilbtn = scrollMain.getTabGroup().getChildAt(3);
                } else if (item.getItemId() == R.id.filesort) {
                    utilbtn = scrollMain.getTabGroup().getChildAt(5);
                } else if (item.getItemId() == R.id.createfolder) {
                    utilbtn = scrollMain.getTabGroup().getChildAt(7);
                } else if (item.getItemId() == R.id.refresh) {
                    utilbtn = scrollMain.getTabGroup().getChildAt(4);
                }
                if (utilbtn != null) {
                    utilbtn.performClick();
                }
            }
            break;
        case R.id.preference:
            startActivity(new Intent(FileBrowserActivity.this, AllPreferences.class));
            break;
        case R.id.update:
            Uri uri = Uri.parse("market://search?q=pname:" + Settings.packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.info:
            FileHelper.showAppInfo(this);
            break;
        // Cancels the result, then restarts the app through AppRestarter.
        case R.id.close:
            finishWithResult(null, RESULT_CANCELED);
            AppRestarter.restartApp(this);
            break;
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.v("FileBrowserActivity", "onKeyDown: " + keyCode + "/" + event + " | " + currentFolder);
        // Back climbs one level until currentFolder equals rootFolder, and from there it goes to
        // the default handler. Example: with root "/sdcard" and current "/sdcard/a/b", back
        // browses to "/sdcard/a" and restores the scroll place popped from backStack, or the top
        // if the stack is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK && !rootFolder.equals(currentFolder)) {
            scrollPosition = 0;
            scrollTop = 0;
            if (!backStack.isEmpty()) {
                ScrollPosition scrollState = (ScrollPosition)backStack.pop();
                scrollPosition = scrollState.index;
                scrollTop = scrollState.offset;
            }
            browseTo(currentFolder.getParentFile(), currentFolder);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            backKeyPending = false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        backKeyPending = false;
        try {
            // The whole click is wrapped so that any exception is logged and shown as a toast
            // instead of escaping.
            FileEntry fe = (FileEntry)fileAdapter.getItem(position);
            if (fe != null) {
                File fa = fe.file;
                if (!fa.exists()) {
                    Log.w("FileBrowserActivity", "Click on non-existing file " + fa);
                } else {
                    if (multiSelectMode) {
                        // In multi-select, the ".." entry still navigates and restores the saved
                        // scroll place. Any other existing file or folder just flips its selected
                        // flag.
                        if (fe.kind == 2 && fe.name.equals("..")) {
                            Log.v("FileBrowserActivity", "Proceeding to " + fa);
                            if (!backStack.isEmpty()) {
                                ScrollPosition scrollState = (ScrollPosition)backStack.pop();
                                scrollPosition = scrollState.index;
                                scrollTop = scrollState.offset;
                            }
                            browseTo(fa, currentFolder);
                        } else if (fa.isFile() || fa.isDirectory()) {
                            fe.selected = !fe.selected;
                            fileAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (fileAdapter != null) {
                            // This cancel passes false, while browseTo passes true for the adapter
                            // it replaces.
                            fileAdapter.cancelLoading(false);
                        }
                        if (fe.kind == 2) {
                            Log.v("FileBrowserActivity", "Proceeding to " + fa);
                            scrollPosition = 0;
                            scrollTop = 0;
                            // ".." pops the scroll place saved when this folder was entered. Other
                            // folders push the current place first, so backStack gains one entry
                            // per level entered.
                            if (fe.name.equals("..")) {
                                if (!backStack.isEmpty()) {
                                    ScrollPosition scrollState = (ScrollPosition)backStack.pop();
                                    scrollPosition = scrollState.index;
                                    scrollTop = scrollState.offset;
                                }
                            } else {
                                int index = getListView().getFirstVisiblePosition();
                                View firstView = getListView().getChildAt(0);
                                int top = (firstView == null) ? 0 : firstView.getTop();
                                backStack.push(new ScrollPosition(this, index, top));
                            }
                            browseTo(fa, currentFolder);
                        } else {
                            if (browserMode == FileSelectionMode.FILE_SELECTION) {
                                // ignore clicks that follow within a second
                                long spantime = System.currentTimeMillis();
                                // Example: clicks at 5000 ms and 5600 ms differ by 600, so the
                                // second is dropped. A dropped click leaves lastClickTime as it
                                // was.
                                if (spantime - lastClickTime < 1000)
                                    return;
                                lastClickTime = spantime;

                                if (fe.fileType == 32) {
                                    FileHelper.openFlashFile(this, fa, true);
                                } else if ((fe.fileType & 0xf0) == 16) {
                                    FileHelper.openImage(this, fa, true);
                                } else if ((fe.fileType & 0xf0) == 48) {
                                    FileHelper.openAudio(this, fa, true);
                                } else if ((fe.fileType & 0xf0) == 64) {
                                    FileHelper.openVideo(this, fa, true);
                                } else if ((fe.fileType & 0xf0) == 80) {
                                    extractArchive(fe);
                                } else if (fe.fileType == 96 || fe.fileType == 97) {
                                    FileHelper.openCodeFile(this, fa, true);
                                } else if ((fe.fileType & 0xf0) == 96) {
                                    FileHelper.openOfficeFile(this, fa, fe.fileType, true);
                                } else if (fe.fileType == 33) {
                                    FileHelper.openPdf(this, fa, true);
                                } else if (fe.fileType == 35) {
                                    FileHelper.installApk(this, fa, false);
                                } else if (fe.fileType == 36) {
                                    FileHelper.openHtml(this, fa, false);
                                } else {
                                    if (FileHelper.isCodeFile(fe.extension)) {
                                        // With openWithText off, code files go to the system
                                        // chooser. Otherwise they are read on a EncodingDetector
                                        // behind a spinner.
                                        if (!Settings.getInstance().openWithText) {
                                            FileHelper.openWithChooser(this, fa, true);
                                            return;
                                        } else {
                                            // encodingProgress doubles as the busy flag, so a
                                            // second click cannot start another EncodingDetector
                                            // until cleanupPendingDialogs clears it.
                                            if (encodingProgress == null) {
                                                encodingProgress = new ProgressDialog(this);
                                                encodingProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                encodingProgress.setMessage("Reading a file...");
                                                encodingProgress.setCancelable(false);
                                                encodingProgress.show();
                                                encodingChecker = new EncodingDetector(this, fa);
                                                encodingChecker.start();
                                            }
                                        }
                                    } else {
                                        FileHelper.openWithChooser(this, fa, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("FileBrowserActivity", "Cannot open the clicked item", e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // The early returns for dropped repeat clicks and for the chooser path skip this call.
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Dismissing the spinner and setting encodingProgress to null lets the next text file click
     * start a reader. waitUntilFinished blocks the caller until the detector's work ends.
     */
    final void cleanupPendingDialogs() {
        if (encodingProgress != null) {
            encodingProgress.dismiss();
            encodingProgress = null;
        }
        if (encodingChecker != null) {
            encodingChecker.waitUntilFinished(encodingLogger, "encding_checker");
            encodingChecker = null;
        }
    }

    /**
     * Walks up the parent chain and returns the first ScrollMain found, or null when none is
     * found.
     */
    final ScrollMain getScrollMainParent() {
        Activity parent = getParent();
        boolean isScrollMain = false;
        while (parent != null) {
            if (parent instanceof ScrollMain) {
                isScrollMain = true;
                break;
            } else {
                parent = parent.getParent();
            }
        }
        return isScrollMain ? (ScrollMain)parent : null;
    }

    /**
     * Action ids 48 to 53 are used for the multi-selection menu. Id 52 is labelled select all or
     * deselect all from allSelected, and the null tag marks it as not tied to one entry.
     */
    private void showSelectionMenu() {
        ensurePopupMenu();
        ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem>();

        items.add(new ContextMenuItem(getString(R.string.popup_menitem_copy), 48, null, null));
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_move), 49, null, null));
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_delete), 51, null, null));
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_createzip), 53, null, null));
        if (allSelected) {
            items.add(new ContextMenuItem(getString(R.string.popup_menitem_deselectall), 52, null, null));
        } else {
            items.add(new ContextMenuItem(getString(R.string.popup_menitem_selectall), 52, null, null));
        }
        actionPopup.setTitleVisible(false);
        actionPopup.setItems(items);
        actionPopup.setTag(null);
        actionPopup.resetSelection();
        actionPopup.show();
    }

    /**
     * Built once and reused. The left-icon feature is requested on the window when the dialog is
     * created, before it is first shown.
     */
    final void ensurePopupMenu() {
        if (actionPopup == null) {
            if (popupCallback == null) {
                popupCallback = new ActionCallback(this);
            }
            actionPopup = new ContextMenuDialog(this, null, popupCallback);
            actionPopup.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
        }
    }

    /*-- sort order popup menu --*/
    public final void showSortMenu() {
        ensurePopupMenu();

        ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem>();

        items.add(new ContextMenuItem(getString(R.string.popup_menitem_sort_default), 36, null, null));
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_sort_name), 32, null, null));
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_sort_date), 33, null, null));
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_sort_size), 34, null, null));
        items.add(new ContextMenuItem(getString(R.string.popup_menitem_sort_type), 35, null, null));
        switch (sortType) {
        case 32:
            items.get(1).icon = checkIcon;
            items.get(1).rightIcon = (sortAscending) ? sortAscIcon : sortDescIcon;
            break;
        case 33:
            items.get(2).icon = checkIcon;
            items.get(2).rightIcon = (sortAscending) ? sortAscIcon : sortDescIcon;
            break;
        case 34:
            items.get(3).icon = checkIcon;
            items.get(3).rightIcon = (sortAscending) ? sortAscIcon : sortDescIcon;
            break;
        case 35:
            items.get(4).icon = checkIcon;
            items.get(4).rightIcon = (sortAscending) ? sortAscIcon : sortDescIcon;
            break;
        case 36:
            items.get(0).icon = checkIcon;
            items.get(1).rightIcon = null;
            break;
        }
        actionPopup.setTitleVisible(false);
        actionPopup.setItems(items);
        actionPopup.setLogo(getResources().getDrawable(R.drawable.tab_sort_icon));
        actionPopup.setTag(null);
        actionPopup.resetSelection();
        actionPopup.show();
    }

    /**
     * Clicks the host tab group's button at index 1 when a ScrollMain hosts this activity.
     */
    public final void clickScrollMainButton(int id) {
        ScrollMain scrollMain = getScrollMainParent();
        if (scrollMain != null) {
            View utilbtn = scrollMain.getTabGroup().getChildAt(1);
            if (utilbtn != null) {
                utilbtn.performClick();
            }
        }
    }

    public final void browseToFolder(File targetFolder) {
        browseTo(targetFolder, null);
    }

    public final void extractArchive(FileEntry fe) {
        // When openWithZip is set, a target folder and charset dialog is shown. Otherwise the
        // archive goes to the system chooser.
        if (Settings.getInstance().openWithZip) {
            ArrayList<String> encodings = new ArrayList();
            String[] prevArray = getResources().getStringArray(R.array.zipencoding);
            for (int loop = 0; loop < prevArray.length; loop++) {
                encodings.add(prevArray[loop]);
            }
            // zipEncoding is a 1-based position in R.array.zipencoding: "1" gives index 0. A
            // non-numeric value makes parseInt throw NumberFormatException.
            int seleidx = Integer.parseInt(Settings.getInstance().zipEncoding) - 1;
            // The dialog starts in currentFolder, and its result goes to an ExtractCallback that
            // keeps the archive entry.
            ExtractFolderDialog.openDialog(this, getString(R.string.explorer_select_target_folder), currentFolder.getAbsolutePath(),
                    4, fe.file, "CharSet", encodings, seleidx, fe.fileType, new ExtractCallback(this, fe));
        } else {
            FileHelper.openWithChooser(this, fe.file, false);
        }
    }

    /**
     * Clears the bitmap cache, saves the scroll place and lists currentFolder again.
     */
    public final void refresh() {
        BitmapCache.getInstance().clear();
        scrollPosition = getListView().getFirstVisiblePosition();
        View firstView = getListView().getChildAt(0);
        scrollTop = (firstView == null) ? 0 : firstView.getTop();
        checkStorageAndBrowse();
    }

    /**
     * Gathers the selected paths and builds a suggested zip name and a preview list for the
     * create-zip dialog. Nothing is shown when no path is selected and no item was passed.
     */
    public final void showCreateZipDialog(FileEntry selectedItem) {
        String title = getString(R.string.title_createzip);
        String message = getString(R.string.msg_enter_new_name);
        String invalid = String.format(getString(R.string.msg_warning_new_name), "/:*?<>|");
        ArrayList<String> encodings = new ArrayList();
        String[] prevArray = getResources().getStringArray(R.array.zipencoding);
        for (int loop = 0; loop < prevArray.length; loop++) {
            encodings.add(prevArray[loop]);
        }
        int initidx = Integer.parseInt(Settings.getInstance().zipEncoding) - 1;
        String zipname = "";
        ArrayList<String> fileList = new ArrayList();
        for (FileEntry fe : (ArrayList<FileEntry>) fileAdapter.entries) {
            if (fe.selected) {
                fileList.add(fe.path);
            }
        }
        if (selectedItem != null) {
            String prevName = selectedItem.name;
            // The name is cut at the last dot only when it is past position 0. So "photo.tar.gz"
            // becomes "photo.tar", while ".hidden" stays whole.
            int pos = prevName.lastIndexOf('.');
            if (pos > 0) {
                prevName = prevName.substring(0, pos);
            }
            zipname = prevName;
            // put the clicked item first in the list
            if (!fileList.contains(selectedItem.path)) {
                // The clicked item is placed first unless it is already selected.
                fileList.add(0, selectedItem.path);
            }
        }
        if (fileList.size() != 0) {
            // Without a clicked item, the name comes from the first path, cut at the first dot
            // after the last separator. Example: "/sdcard/a.b.c" gives "a". An empty result
            // becomes "Temp".
            if (zipname == null || zipname.length() == 0) {
                String firstPath = fileList.get(0);
                int spos = firstPath.lastIndexOf(File.separator);
                int endPos = -1;
                if (spos > 0) {
                    spos = spos + 1;
                    endPos = firstPath.indexOf('.', spos); // check the extension
                                                           // character
                    if (endPos > spos) {
                        zipname = firstPath.substring(spos, endPos);
                    } else if (firstPath.length() > spos) {
                        zipname = firstPath.substring(spos);
                    }
                }
                if (TextUtils.isEmpty(zipname)) {
                    zipname = "Temp";
                }
            }
            // FileHelper.findAvailableName is given the name, the ".zip" suffix and currentFolder.
            zipname = FileHelper.findAvailableName(zipname, ".zip", currentFolder);
            StringBuffer contentBuff = new StringBuffer();
            // Only the last path part of each entry is listed, joined by "/ ".
            for (int loop = 0; loop < fileList.size(); loop++) {
                if (loop > 0) {
                    contentBuff.append("/ ");
                }
                String item = fileList.get(loop);
                int pos = item.lastIndexOf(File.separator);
                if (pos > 0) {
                    item = item.substring(pos + 1);
                }
                contentBuff.append(item);
            }
            DialogHelper.showCreateZipDialog(this, title, message, zipname, invalid, contentBuff.toString(), "CharSet", encodings, initidx, new ArchiveCallback(this, fileList));
        }
    }

    public final void openSystemInfo() {
        Intent intent = new Intent(this, SystemInfoAct.class);
        startActivity(intent);
    }
    
    /**
     * Runs FileDetailsTask on the worker behind a non-cancelable spinner. Further requests are
     * ignored until dismissProgressDialog clears progressDialog.
     */
    public final void showDetails(FileEntry fe) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Reading a file...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            ImageViewerApp.getWorker().execute(new FileDetailsTask(this, fe));
        }
    }
    
    /**
     * Action ids 64 to 67 are used, with the entry as tag so the callback knows which file to open
     * with the chosen type.
     */
    public final void showFileTypeMenu(FileEntry fe) {
        ensurePopupMenu();

        ArrayList<ContextMenuItem> menuItems = new ArrayList<ContextMenuItem>();
        menuItems.add(new ContextMenuItem(getString(R.string.popup_menitem_text), 64, null, null));
        menuItems.add(new ContextMenuItem(getString(R.string.popup_menitem_image), 65, null, null));
        menuItems.add(new ContextMenuItem(getString(R.string.popup_menitem_audio), 66, null, null));
        menuItems.add(new ContextMenuItem(getString(R.string.popup_menitem_video), 67, null, null));
        
        actionPopup.setTitleVisible(false);
        actionPopup.setItems(menuItems);
        actionPopup.setTag(fe);
        actionPopup.resetSelection();
        actionPopup.show();
    }
    
    /**
     * Turning multi-select on shows the command bar in popup-menu mode. Turning it off also clears
     * every entry's selection and allSelected. Returns the new state.
     */
    public final boolean toggleMultiSelect() {
        multiSelectMode = !multiSelectMode;
        if (multiSelectMode) {
            setCommandBarVisible(true, 0);
            Toast.makeText(this, getString(R.string.msg_multi_select_on), Toast.LENGTH_SHORT).show();
        } else {
            // When multi-select ends while the command bar is visible, the bar switches to the
            // bookmark button if bookmarkCount is positive and hides otherwise. Selection flags
            // are cleared in both cases.
            if (commandLayout.getVisibility() == View.VISIBLE) {
                // Example: with bookmarkCount 2 the bar switches to the bookmark button, and with
                // 0 it hides.
                if (bookmarkCount > 0) {
                    setCommandBarVisible(true, 1);
                } else {
                    setCommandBarVisible(false, 0);
                }
            }
            Toast.makeText(this, getString(R.string.msg_multi_select_off), Toast.LENGTH_SHORT).show();
            if (fileAdapter != null) {
                fileAdapter.clearSelection();
                fileAdapter.notifyDataSetChanged();
            }
            allSelected = false;
        }
        return multiSelectMode;
    }

    public final boolean isMultiSelect() {
        return multiSelectMode;
    }

    /**
     * The selected paths come first, and the passed entry is added at the end if it is not already
     * among them. An empty list shows a toast. Otherwise a folder picker opens at currentFolder,
     * and the chosen target goes to CopyCallback.
     */
    public final void copySelected(FileEntry fe) {
        ArrayList<String> fileList = new ArrayList();
        if (fileAdapter != null) {
            for (FileEntry ffe : (ArrayList<FileEntry>) fileAdapter.entries) {
                if (ffe.selected) {
                    fileList.add(ffe.path);
                }
            }
        }
        if (fe != null && !fileList.contains(fe.path)) {
            fileList.add(fe.path);
        }
        if (fileList.size() == 0) {
            Toast.makeText(this, getString(R.string.msg_noselect_file), Toast.LENGTH_SHORT).show();
        } else {
            StringBuffer nameBuff = new StringBuffer();
            for (int loop = 0; loop < fileList.size(); loop++) {
                if (loop > 0) {
                    nameBuff.append("/ ");
                }
                String item = fileList.get(loop);
                int pos = item.lastIndexOf(File.separator);
                if (pos > 0) {
                    item = item.substring(pos + 1);
                }
                nameBuff.append(item);
            }
            FileBrowserDialog.create(this, getString(R.string.explorer_select_target_folder), currentFolder.getAbsolutePath(), 4, nameBuff.toString(), new CopyCallback(this, fileList));
        }
    }

    /**
     * Works the same way as copySelected, but hands the list to MoveCallback.
     */
    public final void moveSelected(FileEntry fe) {
        ArrayList<String> fileList = new ArrayList();
        if (fileAdapter != null) {
            for (FileEntry ffe : (ArrayList<FileEntry>) fileAdapter.entries) {
                if (ffe.selected) {
                    fileList.add(ffe.path);
                }
            }
        }
        if (fe != null && !fileList.contains(fe.path)) {
            fileList.add(fe.path);
        }
        if (fileList.size() == 0) {
            Toast.makeText(this, getString(R.string.msg_noselect_file), Toast.LENGTH_SHORT).show();
        } else {
            StringBuffer nameBuff = new StringBuffer();
            for (int loop = 0; loop < fileList.size(); loop++) {
                if (loop > 0) {
                    nameBuff.append("/ ");
                }
                String item = fileList.get(loop);
                int pos = item.lastIndexOf(File.separator);
                if (pos > 0) {
                    item = item.substring(pos + 1);
                }
                nameBuff.append(item);
            }
            FileBrowserDialog.create(this, getString(R.string.explorer_select_target_folder), currentFolder.getAbsolutePath(), 4, nameBuff.toString(), new MoveCallback(this, fileList));
        }
    }

    /**
     * Each name is added to the message followed by "/ ", in list order, and the delete runs only
     * through DeleteConfirmListener once the user confirms.
     */
    public final void confirmDelete(FileEntry fe) {
        ArrayList<String> fileList = new ArrayList();
        String title = getString(R.string.explorer_confirm_delete);
        StringBuffer nameBuff = new StringBuffer(getString(R.string.explorer_confirm_delete_msg) + "\n");
        if (fileAdapter != null) {
            for (FileEntry ffe : (ArrayList<FileEntry>) fileAdapter.entries) {
                if (ffe.selected) {
                    nameBuff.append(ffe.name + "/ ");
                    fileList.add(ffe.path);
                }
            }
        }
        if (fe != null && !fileList.contains(fe.path)) {
            nameBuff.append(fe.name + "/ ");
            fileList.add(fe.path);
        }
        if (fileList.size() == 0) {
            Toast.makeText(this, getString(R.string.msg_noselect_file), Toast.LENGTH_SHORT).show();
        } else {
            DialogHelper.showConfirmDialog(this, title, nameBuff.toString(), new DeleteConfirmListener(this, fileList));
        }
    }

    public final void showCreateFolderDialog() {
        String title = getString(R.string.title_createfolder);
        String message = getString(R.string.msg_enter_directory_name);
        // The characters "/:*?<>|" are placed into the warning text shown for names that use them.
        String invalid = String.format(getString(R.string.msg_warning_new_name), "/:*?<>|");
        DialogHelper.showInputDialog(this, title, message, "", invalid, new CreateFolderListener(this));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // popupIconState is set by setCommandBarVisible: 0 opens the multi-selection menu, and any
        // other value opens the bookmark list.
        if (popupIconState == 0) {
            showSelectionMenu();
        } else {
            BookmarkDialog.show(this, getString(R.string.title_bookmark), new NavigateCallback(this));
        }
    }

}
