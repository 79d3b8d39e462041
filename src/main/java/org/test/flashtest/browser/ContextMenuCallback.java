/*
 * Runs the action id picked from the search screen's item menu. The id's high nibble (id & 0xf0)
 * picks a group: 16 acts on the single item tagged on actionMenu, 48 acts on the current
 * selection, 64 opens the tagged item with a fixed viewer, and 32 does nothing. Most paths end by
 * dismissing actionMenu. The delete-with-selection path and the type-menu path return early
 * instead.
 */
package org.test.flashtest.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Iterator;

import org.sellatec.filemanager.R;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.browser.dialog.DialogHelper;
import org.test.flashtest.browser.extras.ExtrasHolder;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.FileItem;

final class ContextMenuCallback extends ExtrasHolder
{
    final SearchActivity activity;
    
    ContextMenuCallback(SearchActivity searchactivity)
    {
        super();
        activity = searchactivity;
    }
    
    @Override
    public final void run(Object obj)
    {
        // A null id skips every action but still reaches the dismiss at the end.
        Integer integer = (Integer)obj;
        // The list's first visible row is recorded before any action, on every call, including
        // null ids.
        activity.firstVisiblePosition = activity.listView.getFirstVisiblePosition();
        // The high nibble picks the group. 19 is 0x13, so 0x13 & 0xf0 = 0x10 = 16, the single-item
        // group. 52 is 0x34, which gives 48.
        if(integer != null)
            if((0xf0 & integer.intValue()) == 16)
            {
                // The menu's tag holds the FileItem it was opened for. Both this group and the 64
                // group read it.
                FileItem fileitem = (FileItem)activity.actionMenu.getTag();
                File file = new File(fileitem.path);
                // Delete: if any listed item is selected, the whole selection goes to
                // confirmDelete. Otherwise only this item is confirmed, with folder or file
                // wording.
                if(19 == integer.intValue())
                {
                    boolean flag = false;
                    // Stops at the first selected item. An empty list leaves flag false.
                    Iterator iterator = activity.listedItems.iterator();
                    do
                    {
                        if(!iterator.hasNext())
                            break;
                        FileItem fileitem1 = (FileItem)iterator.next();
                        if(fileitem1.selected)
                            flag = true;
                    } while(!flag);
                    if(flag)
                    {
                        activity.confirmDelete(fileitem);
                        return;
                    } else
                    {
                        String s = activity.getString(R.string.notice_caption);
                        String s1;
                        if(file.isDirectory())
                            s1 = activity.getString(R.string.msg_folder_delete_question);
                        else
                            s1 = activity.getString(R.string.msg_file_delete_question);
                        // DeleteItemConfirmCallback gets both the File and the FileItem, to act on
                        // once the user answers.
                        DialogHelper.showConfirmDialog(activity, s, s1, new DeleteItemConfirmCallback(this, file, fileitem));
                    }
                } else
                if(20 == integer.intValue())
                {
                    String s2 = activity.getString(R.string.title_rename);
                    String s3 = activity.getString(R.string.msg_enter_new_name);
                    // The forbidden characters are put into the warning text shown with the rename
                    // input.
                    String s4 = String.format(activity.getString(R.string.msg_warning_new_name), new Object[] {
                        "/:*?<>|"
                    });
                    // The current name is the input's starting text. RenameCallback checks and
                    // applies the answer.
                    DialogHelper.showInputDialog(activity, s2, s3, fileitem.name, s4, new RenameCallback(this, file, fileitem));
                } else
                if(25 == integer.intValue())
                {
                    // Extract opens the archive as a tap on its row does.
                    activity.openArchive(file);
                } else
                {
                    // Id 24 falls through with no action.
                    if(23 == integer.intValue())
                    {
                        // Shares the file as a stream attachment through an ACTION_SEND intent.
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/html");
                        intent.putExtra("android.intent.extra.EMAIL", new String[] {
                            ""
                        });
                        intent.putExtra("android.intent.extra.SUBJECT", "");
                        intent.putExtra("android.intent.extra.TEXT", "");
                        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                        activity.startActivity(intent);
                    } else
                    if(24 != integer.intValue())
                    {
                        // Copy and move hand the tagged item to the target picker. The 48 group
                        // calls the same methods with null.
                        if(16 == integer.intValue())
                            activity.selectCopyTarget(fileitem);
                        else
                        if(17 == integer.intValue())
                            activity.selectMoveTarget(fileitem);
                        else
                        if(21 == integer.intValue())
                            activity.showDetails(fileitem);
                        else
                        if(22 == integer.intValue())
                        {
                            // The menu is dismissed here, before the type menu opens. The return
                            // skips the dismiss at the end.
                            activity.actionMenu.dismiss();
                            activity.showTypeMenu(fileitem);
                            return;
                        } else
                        if(27 == integer.intValue())
                        {
                            // Switches to the first main tab and, if that tab's activity is a
                            // FileBrowserActivity, browses to the item's parent folder. Without a
                            // ScrollMain nothing happens.
                            ScrollMain scrollmain = activity.getScrollMain();
                            if(scrollmain != null)
                            {
                                activity.clickMainTab(0);
                                Activity activity1 = scrollmain.getLocalActivityManager().getCurrentActivity();
                                if(activity1 != null && (activity1 instanceof FileBrowserActivity))
                                    ((FileBrowserActivity)activity1).browseToFolder(file.getParentFile());
                            }
                        }
                    }
                }
            } else
            if((0xf0 & integer.intValue()) == 32);
            else
            if((0xf0 & integer.intValue()) == 48)
            {
                // Selection-wide actions: copy, move and delete pass null, and id 50 does nothing.
                if(48 == integer.intValue())
                    activity.selectCopyTarget(null);
                else
                if(49 == integer.intValue())
                    activity.selectMoveTarget(null);
                else
                if(50 == integer.intValue());
                else
                if(51 == integer.intValue())
                    activity.confirmDelete(null);
                else
                if(52 == integer.intValue())
                {
                    // only act when hosted inside the ScrollMain tab container
                    boolean flag1 = false;
                    // Walks the whole parent chain, so a ScrollMain at any level counts.
                    for(Activity activity2 = activity.getParent(); activity2 != null; activity2 = activity2.getParent())
                        if(activity2 instanceof ScrollMain)
                        {
                            flag1 = true;
                            break;
                        }

                    if(flag1)
                    {
                        // Outside multi-select mode the multi-select button is clicked first.
                        if(!activity.multiSelectMode)
                            activity.clickMultiSelectButton();
                        if(activity.listedItems != null)
                        {
                            boolean flag2;
                            if(!activity.allSelected)
                                flag2 = true;
                            else
                                flag2 = false;
                            // Every listed item is set to the opposite of allSelected, so repeated
                            // calls toggle between selecting all and clearing all.
                            for(Iterator iterator1 = activity.listedItems.iterator(); iterator1.hasNext(); ((FileItem)iterator1.next()).selected = flag2);
                            activity.adapter.notifyDataSetChanged();
                        }
                        boolean flag3;
                        if(!activity.allSelected)
                            flag3 = true;
                        else
                            flag3 = false;
                        // Flipped after the items, so it matches the state just applied. It flips
                        // even when listedItems is null.
                        activity.allSelected = flag3;
                    }
                }
            } else
            if((0xf0 & integer.intValue()) == 64)
            {
                // Opens the tagged item with a fixed viewer: 64 code, 65 image, 66 audio, 67
                // video. Other ids in this group do nothing.
                FileItem fileitem2 = (FileItem)activity.actionMenu.getTag();
                File file1 = new File(fileitem2.path);
                if(64 == integer.intValue())
                    FileHelper.openCodeFile(activity, file1, true);
                else
                if(65 == integer.intValue())
                    FileHelper.openImage(activity, file1, true);
                else
                if(66 == integer.intValue())
                    FileHelper.openAudio(activity, file1, true);
                else
                if(67 == integer.intValue())
                    FileHelper.openVideo(activity, file1, true);
            }
        // Reached by every id except the two paths above that return early.
        activity.actionMenu.dismiss();
    }
}
