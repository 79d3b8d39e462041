package org.test.flashtest.systeminfo;

import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;

import org.sellatec.filemanager.R;

// Referenced classes of package org.test.flashtest.systeminfo:
//            SystemInfoAct, InfoItem

final class SystemInfoTask extends AsyncTask
{

    /**
     * Runs activity.collector.collect() in the background, then builds list rows in the order of
     * keys.
     */
    final SystemInfoAct activity;
    private boolean cancelled;
    private String keys[];

    public SystemInfoTask(SystemInfoAct systeminfoact)
    {
        activity = systeminfoact;
        // The order here fixes the row order. Keys missing from the collector bundle get no row,
        // except Screen, Features and Battery, which always appear.
        keys = (new String[] {
            "CPU", "RAM memory", "sd card", "sd card2", "internal memory", "A2SD storage", "System storage", "System cache", "Build ID", "Screen", 
            "Network", "Sensor", "Battery", "Android platform version", "Touch", "Navigation", "OpenGLES version", "camera picture size", "camera preview size", "Features"
        });
        // cancelled is only a request flag. It is checked before and after collect(), but
        // collect() itself runs to completion.
        cancelled = false;
    }

    private Void loadInfo()
    {
        if(cancelled)
        {
            cancel(true);
        } else
        {
            try
            {
                // Exceptions and Errors from collect() are printed and swallowed, so onPostExecute
                // still builds rows from whatever the bundle holds.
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

    public final void requestCancel()
    {
        cancelled = true;
    }

    @Override
    protected final Object doInBackground(Object... aobj)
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
        // Both the local flag and AsyncTask's own cancel state must be clear before any rows are
        // published.
        if(!cancelled && !isCancelled())
        {
            Bundle bundle = activity.collector.getInfoBundle();
            ArrayList arraylist = new ArrayList();
            String s;
            boolean flag2;
            for(int i = 0; i < keys.length; i++)
            {
                if(bundle.containsKey(keys[i]))
                {
                    if(keys[i].equals("RAM memory"))
                    {
                        s = activity.getString(R.string.ram_memory);
                        // flag2 becomes the row's showArrow, which shows the right arrow in the
                        // list.
                        flag2 = true;
                    } else
                    if(keys[i].equals("sd card"))
                    {
                        s = activity.getString(R.string.external_stroage);
                        flag2 = false;
                    } else
                    if(keys[i].equals("sd card2"))
                    {
                        s = activity.getString(R.string.external_stroage2);
                        flag2 = true;
                    } else
                    if(keys[i].equals("internal memory"))
                    {
                        s = activity.getString(R.string.internal_stroage);
                        flag2 = false;
                    } else
                    if(keys[i].equals("A2SD storage"))
                    {
                        s = activity.getString(R.string.a2sd_stroage);
                        flag2 = false;
                    } else
                    if(keys[i].equals("System storage"))
                    {
                        s = activity.getString(R.string.system_storage);
                        flag2 = false;
                    } else
                    if(keys[i].equals("System cache"))
                    {
                        s = activity.getString(R.string.system_cache);
                        flag2 = false;
                    } else
                    if(keys[i].equals("Build ID"))
                    {
                        s = activity.getString(R.string.build_id);
                        flag2 = true;
                    } else
                    if(keys[i].equals("Network"))
                    {
                        s = activity.getString(R.string.network);
                        flag2 = true;
                    } else
                    {
                        if(keys[i].equals("Sensor"))
                            flag2 = true;
                        else
                            flag2 = keys[i].equals("CPU");
                        // Keys without a localized title use the raw key. Among those, only Sensor
                        // and CPU get an arrow.
                        s = keys[i];
                    }
                    arraylist.add(new InfoItem(activity, keys[i], s, bundle.get(keys[i]).toString(), flag2));
                } else
                if(keys[i].equals("Screen"))
                {
                    String s17 = activity.getString(R.string.screen);
                    arraylist.add(new InfoItem(activity, keys[i], s17, "", true));
                } else
                if(keys[i].equals("Features"))
                    arraylist.add(new InfoItem(activity, keys[i], keys[i], "", true));
                else
                if(keys[i].equals("Battery"))
                {
                    // The battery value comes from BatteryReceiver's "Battery" entry and is empty
                    // until a broadcast has arrived.
                    String s18 = (String)activity.batteryInfo.get("Battery");
                    String s19 = s18;
                    if(s18 == null)
                        s19 = "";
                    String s20 = activity.getString(R.string.battery);
                    InfoItem infoitem = new InfoItem(activity, keys[i], s20, s19, true);
                    arraylist.add(infoitem);
                }
            }

            activity.adapter.setItems(arraylist);
            activity.adapter.notifyDataSetChanged();
            activity.setLoaded(true);
        }
        // The progress bar and status text are hidden whether or not rows were published.
        activity.progressBar.setVisibility(8);
        activity.infoView.setVisibility(8);
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.progressBar.setVisibility(0);
        activity.infoView.setVisibility(0);
        activity.infoView.setText("analyzing...");
    }

    @Override
    protected final void onProgressUpdate(Object... aobj)
    {
        if(!cancelled)
            activity.adapter.notifyDataSetChanged();
    }
}
