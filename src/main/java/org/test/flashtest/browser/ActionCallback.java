/*
 * Dispatches a command number from the file browser's action popup to FileBrowserActivity. run
 * first records the list's scroll position, then drops repeated clicks, then picks a branch by the
 * command's high nibble. In group 0x10 the command acts on the single entry stored as the popup's
 * tag, 0x20 changes the sort order and reloads, 0x30 acts on the selection, and 0x40 opens the
 * tagged entry in a chosen viewer. A null command only closes the popup, and most branches end by
 * dismissing it.
 */
package org.test.flashtest.browser;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.ArrayList;

import org.sellatec.filemanager.R;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.bookmark.ShortcutActivity;
import org.test.flashtest.browser.dialog.DialogHelper;
import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.fileutil.FileHelper;

final class ActionCallback extends ExtrasHolder {
	final FileBrowserActivity activity;

	ActionCallback(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run(Object result) {
		Integer command = (Integer) result;
		// Records the first visible position and the pixel top of the first child row on the
		// activity before any command runs; when the list has no child rows the top falls back to
		// 0.
		this.activity.scrollPosition = this.activity.getListView().getFirstVisiblePosition();
		View firstView = this.activity.getListView().getChildAt(0);
		this.activity.scrollTop = firstView == null ? 0 : firstView.getTop();
		if (command == null) {
			this.activity.actionPopup.dismiss();
		} else {
			long now = System.currentTimeMillis();
			// ignore repeated clicks within 500 ms
			if (now - this.activity.lastClickTime < 500) {
				// A dropped click returns before the dismiss at the end, so the popup stays open.
				// lastClickTime is set only for accepted clicks, so a click 400 ms after the last
				// accepted one is ignored and one at 600 ms passes.
				return;
			}
			this.activity.lastClickTime = now;
			// The high nibble picks the group and the low nibble picks the action inside it: 19 &
			// 0xF0 = 16 lands here, while 36 & 0xF0 = 32 goes to the sort group.
			if ((command.intValue() & 0xF0) == 16) {
				FileEntry itemEntry = (FileEntry) this.activity.actionPopup.getTag();
				if (19 == command.intValue()) {
					// Delete: if any adapter entry is marked selected, confirmDelete takes over
					// with this entry and the method returns before the popup is dismissed;
					// otherwise a question about just this file or folder is shown.
					boolean hasSelected = false;
					for (FileEntry entry : (ArrayList<FileEntry>) this.activity.fileAdapter.entries) {
						if (entry.selected) {
							hasSelected = true;
							break;
						}
					}
					if (hasSelected) {
						this.activity.confirmDelete(itemEntry);
						return;
					}
					String title = this.activity.getString(org.sellatec.filemanager.R.string.notice_caption);
					String message;
					if (itemEntry.file.isDirectory()) {
						message = this.activity.getString(org.sellatec.filemanager.R.string.msg_folder_delete_question);
						if (itemEntry.childCount > 0) {
							message = message + "\n(" + this.activity.getString(org.sellatec.filemanager.R.string.msg_folder_not_empty) + ")";
						}
					} else {
						message = this.activity.getString(org.sellatec.filemanager.R.string.msg_file_delete_question);
					}
					// The user's answer goes to DeleteEntryConfirmCallback together with the
					// entry.
					DialogHelper.showConfirmDialog(this.activity, title, message, new DeleteEntryConfirmCallback(this, itemEntry));
				} else if (20 == command.intValue()) {
					String title = this.activity.getString(org.sellatec.filemanager.R.string.title_rename);
					String message = this.activity.getString(org.sellatec.filemanager.R.string.msg_enter_new_name);
					// The characters "/:*?<>|" are formatted into the warning text; the input
					// dialog gets the current name and reports back to RenameEntryCallback.
					String invalidMessage = String.format(this.activity.getString(org.sellatec.filemanager.R.string.msg_warning_new_name), new Object[] { "/:*?<>|" });
					DialogHelper.showInputDialog(this.activity, title, message, itemEntry.name, invalidMessage, new RenameEntryCallback(this, itemEntry));
				} else if (25 == command.intValue()) {
					this.activity.extractArchive(itemEntry);
				} else if (23 == command.intValue()) {
					// Shares the file with a SEND intent of type text/html, with empty recipient,
					// subject and body, and the file attached as a file Uri in STREAM.
					Intent intent = new Intent("android.intent.action.SEND");
					intent.setType("text/html");
					intent.putExtra("android.intent.extra.EMAIL", new String[] { "" });
					intent.putExtra("android.intent.extra.SUBJECT", "");
					intent.putExtra("android.intent.extra.TEXT", "");
					intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(itemEntry.file));
					this.activity.startActivity(intent);
				} else if (24 == command.intValue()) {
					this.activity.showCreateZipDialog(itemEntry);
				} else if (16 == command.intValue()) {
					this.activity.copySelected(itemEntry);
				} else if (17 == command.intValue()) {
					this.activity.moveSelected(itemEntry);
				} else if (21 == command.intValue()) {
					this.activity.showDetails(itemEntry);
				} else if (22 == command.intValue()) {
					// Unlike the other branches, this one dismisses first and returns, so the type
					// menu opens after the popup is gone and the closing dismiss is skipped.
					this.activity.actionPopup.dismiss();
					this.activity.showFileTypeMenu(itemEntry);
					return;
				} else if (28 == command.intValue()) {
					// Shortcut and bookmark act only when kind is 2, the value FileDetailsTask
					// labels a directory.
					if (itemEntry.kind == 2) {
						// Builds a shortcut intent for the entry path with the current root
						// folder, then broadcasts it with the launcher's INSTALL_SHORTCUT action.
						Intent intent = ShortcutActivity.createShortcutIntent(this.activity, itemEntry.path, this.activity.rootFolder.getAbsolutePath(), R.drawable.file_manager_icon);
						intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
						this.activity.sendBroadcast(intent);
					}
				} else if (29 == command.intValue()) {
					if (itemEntry.kind == 2) {
						// Bookmarking runs on the app's background worker instead of this thread.
						ImageViewerApp.getWorker().execute(new AddBookmarkRunnable(this, itemEntry));
					}
				} else if (26 == command.intValue() && itemEntry.kind == 2) {
					try {
						File nomediaFile = new File(itemEntry.file, ".nomedia");
						if (nomediaFile.exists()) {
							FileHelper.deleteNoMediaFile(itemEntry.file);
							if (itemEntry.childCount > 0) {
								itemEntry.childCount--;
							}
							FileBrowserActivity.confirmMediaScan(this.activity);
						} else {
							FileHelper.createNoMediaFile(itemEntry.file);
							itemEntry.childCount++;
							FileBrowserActivity.confirmMediaScan(this.activity);
						}
						if (this.activity.fileAdapter != null) {
							this.activity.fileAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else if ((command.intValue() & 0xF0) == 32) {
				// Picking the sort type already in use flips the direction, except for type 36,
				// which never toggles. A different type keeps the current direction. The list is
				// then reloaded.
				if (this.activity.sortType != 36 && this.activity.sortType == command.intValue()) {
					this.activity.sortAscending = (!this.activity.sortAscending);
				}
				this.activity.applySortType(command, this.activity.sortAscending, true);
				this.activity.checkStorageAndBrowse();
			} else if ((command.intValue() & 0xF0) == 48) {
				// Selection group: these pass null where the single-entry group passes the tagged
				// entry.
				if (48 == command.intValue())
					this.activity.copySelected(null);
				else if (49 == command.intValue())
					this.activity.moveSelected(null);
				else if (50 == command.intValue()) {
					// no action for this command
				} else if (51 == command.intValue())
					this.activity.confirmDelete(null);
				else if (53 == command.intValue())
					this.activity.showCreateZipDialog(null);
				else if (52 == command.intValue()) {
					ScrollMain scrollMain = this.activity.getScrollMainParent();
					if (scrollMain != null) {
						// Select-all: outside multi-select mode it first clicks the fourth child
						// of the main tab group, then selects every entry or clears the selection
						// depending on allSelected. allSelected flips even without an adapter, but
						// nothing happens without a ScrollMain parent.
						if (!this.activity.multiSelectMode) {
							View v1 = scrollMain.getTabGroup().getChildAt(3);
							if (v1 != null)
								v1.performClick();
						}
						if (this.activity.fileAdapter != null) {
							if (!this.activity.allSelected)
								this.activity.fileAdapter.selectAll();
							else
								this.activity.fileAdapter.clearSelection();
							this.activity.fileAdapter.notifyDataSetChanged();
						}
						this.activity.allSelected = (!this.activity.allSelected);
					}
				}
			} else if ((command.intValue() & 0xF0) == 64) {
				// Open-with group: 64 to 67 open the tagged entry as code, image, audio or video.
				// Other values in this group only close the popup.
				FileEntry itemEntry = (FileEntry) this.activity.actionPopup.getTag();
				if (64 == command.intValue())
					FileHelper.openCodeFile(this.activity, itemEntry.file, true);
				else if (65 == command.intValue())
					FileHelper.openImage(this.activity, itemEntry.file, true);
				else if (66 == command.intValue())
					FileHelper.openAudio(this.activity, itemEntry.file, true);
				else if (67 == command.intValue())
					FileHelper.openVideo(this.activity, itemEntry.file, true);
			}
			this.activity.actionPopup.dismiss();
		}
	}
}
