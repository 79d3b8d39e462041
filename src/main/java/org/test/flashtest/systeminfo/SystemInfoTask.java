/*
 * Runs the activity's collector off the main thread and then turns the collector's info bundle
 * into InfoItem rows for the adapter. onPreExecute shows the progress bar and the "analyzing..."
 * text, and doInBackground calls collect. Unless the task was cancelled, onPostExecute walks the
 * fixed key order, hands the rows to the adapter and marks the activity loaded. It then hides both
 * progress views in every case. requestCancel only sets a flag, which is checked before and after
 * collect and again in onPostExecute.
 */
package org.test.flashtest.systeminfo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import org.sellatec.filemanager.R;

final class SystemInfoTask extends AsyncTask
{

    final SystemInfoAct activity;
    private boolean cancelled;
    /**
     * Rows appear in this array's order. A key that is absent from the bundle still gets a row
     * only if it is "Screen", "Features" or "Battery"; other absent keys are skipped.
     */
    private String keys[];

    public SystemInfoTask(SystemInfoAct activity)
    {
        this.activity = activity;
        keys = (new String[] {
            "CPU", "RAM memory", "sd card", "sd card2", "internal memory", "A2SD storage", "System storage", "System cache", "Build ID", "Screen", 
            "Network", "Sensor", "Battery", "Android platform version", "Touch", "Navigation", "OpenGLES version", "camera picture size", "camera preview size", "Features"
        });
        cancelled = false;
    }

    /**
     * Errors and exceptions thrown by collect are printed and swallowed, so the task still
     * finishes normally with whatever the collector gathered.
     */
    private Void loadInfo()
    {
        if(cancelled)
        {
            // cancel(true) marks the AsyncTask as cancelled, so onCancelled runs instead of
            // onPostExecute.
            cancel(true);
        } else
        {
            try
            {
                activity.collector.collect();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            catch(Error error)
            {
                error.printStackTrace();
            }
            if(cancelled)
                cancel(true);
        }
        return null;
    }

    /**
     * This only sets the flag, so a collect call already running keeps going and the flag takes
     * effect at its next check.
     */
    public final void requestCancel()
    {
        cancelled = true;
    }

    @Override
    protected final Object doInBackground(Object... params)
    {
        return loadInfo();
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // If the flag is set after loadInfo's last check, onPostExecute still runs but skips
        // building rows, and only the progress views are hidden.
        if(!cancelled && !isCancelled())
        {
            Bundle bundle = activity.collector.getInfoBundle();
            ArrayList rows = new ArrayList();
            String title;
            boolean showArrow;
            for(int i = 0; i < keys.length; i++)
            {
                // Keys found in the bundle get a title from a string resource where one is mapped
                // here, and otherwise the key itself. The arrow shows for "RAM memory", "sd
                // card2", "Build ID", "Network", "Sensor" and "CPU".
                if(bundle.containsKey(keys[i]))
                {
                    if(keys[i].equals("RAM memory"))
                    {
                        title = activity.getString(R.string.ram_memory);
                        // The row's showArrow shows the right arrow in the list.
                        showArrow = true;
                    } else
                    if(keys[i].equals("sd card"))
                    {
                        title = activity.getString(R.string.external_stroage);
                        showArrow = false;
                    } else
                    if(keys[i].equals("sd card2"))
                    {
                        title = activity.getString(R.string.external_stroage2);
                        showArrow = true;
                    } else
                    if(keys[i].equals("internal memory"))
                    {
                        title = activity.getString(R.string.internal_stroage);
                        showArrow = false;
                    } else
                    if(keys[i].equals("A2SD storage"))
                    {
                        title = activity.getString(R.string.a2sd_stroage);
                        showArrow = false;
                    } else
                    if(keys[i].equals("System storage"))
                    {
                        title = activity.getString(R.string.system_storage);
                        showArrow = false;
                    } else
                    if(keys[i].equals("System cache"))
                    {
                        title = activity.getString(R.string.system_cache);
                        showArrow = false;
                    } else
                    if(keys[i].equals("Build ID"))
                    {
                        title = activity.getString(R.string.build_id);
                        showArrow = true;
                    } else
                    if(keys[i].equals("Network"))
                    {
                        title = activity.getString(R.string.network);
                        showArrow = true;
                    } else
                    {
                        // For example, a "Screen" value present in the bundle gives the title
                        // "Screen" with no arrow, while the absent-key branch below gives a Screen
                        // row with an arrow and an empty value.
                        if(keys[i].equals("Sensor"))
                            showArrow = true;
                        else
                            showArrow = keys[i].equals("CPU");
                        title = keys[i];
                    }
                    rows.add(new InfoItem(activity, keys[i], title, bundle.get(keys[i]).toString(), showArrow));
                } else
                if(keys[i].equals("Screen"))
                    rows.add(new InfoItem(activity, keys[i], activity.getString(R.string.screen), "", true));
                else
                if(keys[i].equals("Features"))
                    rows.add(new InfoItem(activity, keys[i], keys[i], "", true));
                else
                if(keys[i].equals("Battery"))
                {
                    // With no "Battery" entry in the bundle, the row falls back to the text
                    // BatteryReceiver stored, or to an empty string if no broadcast has arrived
                    // yet.
                    String value = (String)activity.batteryInfo.get("Battery");
                    if(value == null)
                        value = "";
                    rows.add(new InfoItem(activity, keys[i], activity.getString(R.string.battery), value, true));
                }
            }

            activity.adapter.setItems(rows);
            activity.adapter.notifyDataSetChanged();
            activity.setLoaded(true);
        }
        // This runs even when the rows were skipped, so the progress indicators never stay on
        // after the task ends normally.
        activity.progressBar.setVisibility(View.GONE);
        activity.infoView.setVisibility(View.GONE);
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.infoView.setVisibility(View.VISIBLE);
        activity.infoView.setText("analyzing...");
    }

    @Override
    protected final void onProgressUpdate(Object... values)
    {
        if(!cancelled)
            activity.adapter.notifyDataSetChanged();
    }
}
