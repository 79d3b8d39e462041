/*
 * Shows a screen for a file handed over by an intent, with buttons to open the file or browse its
 * folder in ScrollMain. onCreate fills in the title and button labels. onResume disables both
 * buttons and turns them back on only when the intent has no categories and carries a URI with the
 * file scheme. Each click reads the URI from the intent again, acts on it, and then the finally
 * block finishes the activity.
 */
package org.test.flashtest.webbrowser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import org.sellatec.filemanager.R;
import org.test.flashtest.ScrollMain;
import org.test.flashtest.fileutil.FileHelper;

public class WebBrowserDownloadActivity extends Activity implements View.OnClickListener
{
	private Button openFileButton, displayFolderButton;
	private TextView messageView;
	private final String tag ="WebBrowserDownloadActivity";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webbrowser_download);
		
		messageView = (TextView) findViewById(R.id.messageTitle);
		openFileButton = (Button) findViewById(R.id.btn_open_file);
		displayFolderButton = (Button) findViewById(R.id.btn_display_directory);
		
		String appName = getString(R.string.app_name);
		// The title format string gets the app name as its argument.
		String title= String.format(getString(R.string.file_download_title), appName);
		messageView.setText(title);
		openFileButton.setText(getString(R.string.file_download_openfile));
		displayFolderButton.setText(getString(R.string.file_download_openfolder));
		
		openFileButton.setOnClickListener(this);
		displayFolderButton.setOnClickListener(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		return super.onCreateDialog(id);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		try{
			String path=null, scheme=null, category=null;
			// Both buttons start disabled, so a URI with any scheme other than file leaves nothing
			// to click.
			openFileButton.setEnabled(false);
			displayFolderButton.setEnabled(false);
			Intent intent = getIntent();	
			Log.d(tag,"intent type:"+intent.getType());		
			Uri uri = intent.getData();	
			// With no data there is nothing to open or show, so the activity closes at once.
			if(uri == null)
			{
				finish();
				return;
			}
			path = uri.getPath();	//full filename
			scheme = uri.getScheme();
			String action = intent.getAction();
			String ischeme = intent.getScheme();
			Log.d(tag,"intent action:"+action);
			Log.d(tag,"intent scheme:"+ischeme);
			Set<String>categoryset = intent.getCategories();
			// Any category on the intent closes the activity, and only the first category is
			// logged.
			if(categoryset != null)
			{
				Iterator ite = categoryset.iterator();
				if(ite.hasNext())
				{
					category=(String) ite.next();
					Log.d(tag,"category:"+category);
				}
				finish();
			}
			else
			{	
				Log.d(tag,"intent data:"+uri);	
				Log.d(tag,"intent data host:"+uri.getHost());	
				Log.d(tag,"intent data path:"+path);
				Log.d(tag,"intent data authority:"+uri.getAuthority());
				if("file".equals(scheme))	//if download to memorycard
				{
					if(uri == null)
					{
						finish();
					}
					else
					{
						displayFolderButton.setEnabled(true);
						openFileButton.setEnabled(true);
						Intent openIntent = new Intent(Intent.ACTION_VIEW);
						openIntent.setDataAndType(uri,intent.getType());
						getPackageManager().queryIntentActivityOptions(getComponentName(), null, openIntent, PackageManager.MATCH_DEFAULT_ONLY);
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts ScrollMain at the file's own path if it is a directory, otherwise at its parent
	 * directory, and passes the external storage root as the browsing root.
	 */
	private void openFolder(File file)
	{
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		String title = null;
		
		if(file.isDirectory())
		{
			title = file.getAbsolutePath();
		}
		else
		{
			title = file.getParent();
		}
		
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ScrollMain.class);

		intent.putExtra("startpath", title);
		intent.putExtra("browserroot", root);
		startActivity(intent);		
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// The clicked view is compared by identity with the stored button references.
			if(openFileButton == v)
			{
				Intent intent = getIntent();			
				Uri uri = intent.getData();	
				if(uri != null)
				{
					String path = uri.getPath();
					File file = new File(path);
					if(file.exists())
					{
						FileHelper.openWithChooser(this, file, false);						
					}
					else
					{
						// A path that does not exist opens the folder view instead, which starts
						// at the parent of that path.
						openFolder(file);
					}
				}
				
			}
			else if(displayFolderButton == v)
			{
				Intent intent = getIntent();
				Uri uri= intent.getData();
				String path = uri.getPath();
				File file = new File(path);
				// Only an existing path opens the folder view; otherwise the click just finishes
				// the activity.
				if(file.exists())
				{
					openFolder(file);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs after either button, even when an exception was caught, so the activity never
			// stays open after a click.
			finish();
		}
	}
}
