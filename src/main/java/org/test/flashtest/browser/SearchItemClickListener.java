/*
 * Handles a tap on a search result. For an existing file it toggles selection in multi-select
 * mode, or else opens the file with a handler chosen by fileType. For an existing folder it
 * switches to the browser tab and opens that folder there. Negative positions and paths no longer
 * on disk do nothing.
 */
package org.test.flashtest.browser;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import org.test.flashtest.ScrollMain;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.FileItem;
import org.test.flashtest.state.Settings;

final class SearchItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final SearchActivity activity;
    
    SearchItemClickListener(SearchActivity searchactivity)
    {
        activity = searchactivity;
    }
    
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if(i >= 0)
        {
            FileItem fileitem = (FileItem)activity.adapter.getItem(i);
            File file = new File(fileitem.path);
            // The path is checked on disk again, so a result removed since the search matches
            // neither branch and is ignored.
            if(file.exists() && file.isFile())
            {
                // Only files are toggled, so folders still navigate in multi-select mode. The type
                // checks below run in order, so types 96 and 97 open as code before the wider 96
                // group (96 to 111) goes to the office viewer.
                if(activity.multiSelectMode)
                {
                    boolean flag;
                    if(!fileitem.selected)
                        flag = true;
                    else
                        flag = false;
                    fileitem.selected = flag;
                    activity.adapter.notifyDataSetChanged();
                } else
                if(fileitem.fileType == 32)
                    FileHelper.openFlashFile(activity, file, true);
                else
                if((fileitem.fileType & 0xf0) == 16)
                    FileHelper.openImage(activity, file, true);
                else
                if((fileitem.fileType & 0xf0) == 48)
                    FileHelper.openAudio(activity, file, true);
                else
                if((fileitem.fileType & 0xf0) == 64)
                    FileHelper.openVideo(activity, file, true);
                else
                if((fileitem.fileType & 0xf0) == 80)
                    activity.openArchive(file);
                else
                if(fileitem.fileType == 96 || fileitem.fileType == 97)
                    FileHelper.openCodeFile(activity, file, true);
                else
                if((fileitem.fileType & 0xf0) == 96)
                    FileHelper.openOfficeFile(activity, file, fileitem.fileType, true);
                else
                if(fileitem.fileType == 33)
                    FileHelper.openPdf(activity, file, true);
                else
                if(fileitem.fileType == 35)
                    FileHelper.installApk(activity, file, false);
                else
                if(fileitem.fileType == 36)
                    FileHelper.openHtml(activity, file, false);
                else
                if(fileitem.fileType == 112)
                {
                    // Type 112 and files with a code extension share this rule. With
                    // openWithText off they go to the chooser, otherwise to the encoding check.
                    if(!Settings.getInstance().openWithText)
                        FileHelper.openWithChooser(activity, file, true);
                    else
                        activity.startEncodingCheck(file);
                } else
                {
                    // Fallback for other types: the lowercased extension decides between code
                    // handling and the plain chooser.
                    String s = file.getName().toLowerCase();
                    int j = s.lastIndexOf('.');
                    String s1 = "";
                    // An extension needs a dot that is not the last character. "notes.TXT" gives
                    // "txt", while "readme" and "file." give an empty string.
                    if(j < 0 || j >= -1 + s.length())
                        s1 = "";
                    else
                        s1 = s.substring(j + 1);
                    if(FileHelper.isCodeFile(s1))
                    {
                        if(!Settings.getInstance().openWithText)
                            FileHelper.openWithChooser(activity, file, true);
                        else
                            activity.startEncodingCheck(file);
                    } else
                    {
                        // Other files go to the chooser with false as the last argument, where the
                        // code path passes true.
                        FileHelper.openWithChooser(activity, file, false);
                    }
                }
            } else
            if(file.exists() && file.isDirectory())
            {
                // Folders open in the first main tab's FileBrowserActivity. Without a ScrollMain
                // host, or with another activity in that tab, nothing happens.
                ScrollMain scrollmain = activity.getScrollMain();
                if(scrollmain != null)
                {
                    activity.clickMainTab(0);
                    Activity activity1 = scrollmain.getLocalActivityManager().getCurrentActivity();
                    if(activity1 != null && (activity1 instanceof FileBrowserActivity))
                        ((FileBrowserActivity)activity1).browseToFolder(file);
                }
            }
        }
    }
}
