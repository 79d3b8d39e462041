/*
 * Shows a list of system information entries and, when one is tapped, opens a reusable detail
 * dialog with the related values. A SystemInfoTask fills the list in the background. It starts on
 * the first resume and is replaced on refresh, and the loaded flag gates both paths. InfoCollector
 * supplies a Bundle of values keyed by readable strings, while battery values come from a
 * Hashtable tied to a battery broadcast receiver. That receiver is registered only between
 * onResume and onPause. Each detail row is built as "label\nvalue" so DetailAdapter can split it
 * into title and content.
 */
package org.test.flashtest.systeminfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.sellatec.app.AppUtils;
import org.sellatec.filemanager.R;
import org.test.flashtest.browser.dialog.ContextMenuItem;
import org.test.flashtest.browser.extras.ExtrasHolder;

public class SystemInfoAct extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Menu item ids matched in onOptionsItemSelected.
     */
    private static final int MENU_REFRESH_INFO = 103;
    private static final int MENU_USAGE_STATS = 106;
    private static final int MENU_BATTERY_STATS = 112;

    ProgressBar progressBar;
    private TextView titleBar;
    private ListView listView;
    InfoListAdapter adapter;
    TextView infoView;

    InfoCollector collector;
    LayoutInflater inflater;

    /**
     * False until setLoaded(true) is called; refresh is ignored while it is false, and onResume
     * starts the first load only while it is false.
     */
    boolean loaded = false;

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Registered in onResume and unregistered in onPause; batteryInfo is the table the Battery
     * detail reads.
     */
    private BroadcastReceiver mBatteryInfoReceiver = new BatteryReceiver(this);
    Hashtable batteryInfo;

    /**
     * Created on the first detail request and reused for every later one, along with its callback.
     */
    private DetailDialog mDetailDialog;
    private ExtrasHolder mExtrasHolder;
    
    private SystemInfoTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_act);

        titleBar = (TextView) findViewById(R.id.titlebar);
        listView = (ListView) findViewById(R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        infoView = (TextView) findViewById(R.id.infoTv);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        adapter = new InfoListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // A transparent selector keeps tapped rows from being highlighted.
        listView.setSelector(R.color.Transparent);
        listView.setDrawSelectorOnTop(false);
        listView.setItemsCanFocus(false);
        
        batteryInfo = new Hashtable();

        Drawable d = new ColorDrawable(Color.rgb(0x39, 0x65, 0xA5));
        titleBar.setBackgroundDrawable(d);
        titleBar.setTextColor(Color.WHITE);
        collector = new InfoCollector(this);
        
        // The task is created here but started in onResume, which only runs it while it is still
        // pending.
        loadTask = new SystemInfoTask(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_REFRESH_INFO, 0, R.string.refresh).setIcon(android.R.drawable.ic_menu_rotate);

        // The usage and battery entries are added only when AppUtils can resolve an intent for
        // those settings screens, so on devices without them the items are absent.
        Intent i = AppUtils.getActivityIntent(getPackageManager(), "com.android.settings.UsageStats");
        if (i != null)
            menu.add(0, MENU_USAGE_STATS, 0, R.string.usage_stats).setIcon(android.R.drawable.ic_menu_recent_history);
        i = AppUtils.getActivityIntent(getPackageManager(), "com.android.settings.fuelgauge.PowerUsageSummary");
        if (i != null)
            menu.add(0, MENU_BATTERY_STATS, 0, R.string.battery_use_stats).setIcon(android.R.drawable.ic_menu_info_details);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a load still running when the activity goes away, through the task's own flag and
        // AsyncTask interruption.
        if (loadTask != null) {
            loadTask.requestCancel();
            loadTask.cancel(true);
        }
    }

    /**
     * Reuses one dialog, creating it and its callback on first use. The left-icon window feature
     * is requested only then, before the dialog is first shown, since a window feature must be
     * requested before its content is set. Each string becomes one row, the dialog is scrolled
     * back to the top, and then it is shown.
     */
    private void showDetails(String[] details) {
        DetailDialog dialog = mDetailDialog;
        if (dialog == null) {
            if (mExtrasHolder == null) {
                mExtrasHolder = new NoOpCallback(SystemInfoAct.this);
            }
            mDetailDialog = dialog = new DetailDialog(SystemInfoAct.this, null, mExtrasHolder);
            dialog.getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
        }
        List<ContextMenuItem> items = new ArrayList<ContextMenuItem>();
        for (int i = 0; i < details.length; i++) {
            // Each detail string becomes one row label; DetailAdapter later splits it at its first
            // newline.
            items.add(new ContextMenuItem(details[i], 0, null, null));
        }
        dialog.setItems(items);
        dialog.clearPending(null);
        dialog.scrollToTop();
        dialog.show();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InfoItem item = adapter.getEntry(position);
        if (item != null && collector != null) {
            // One bundle serves every branch, and each branch is chosen by the tapped item's key
            // string. Keys missing from the bundle are skipped, so a detail dialog may show fewer
            // rows than its key list, or none.
            Bundle bundle = collector.getInfoBundle();
            if ("Build ID".equals(item.key)) {
                String[] keys = { 
                        "Build version", 
                        "Build name",
                        "Build device", 
                        "Build board", 
                        "Build manufacturer",
                        "Build brand",
                        "Build model",
                        "Build type",
                        "Build fingerprint"
                };
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < keys.length; i++) {
                    StringBuffer sb = new StringBuffer();
                    String key = keys[i];
                    if (bundle.containsKey(key)) {
                        sb.append(key + "\n");
                        // Build values are read with getString, while the other branches use
                        // get().toString(), which works for any value type but needs the key's
                        // value to be non-null.
                        sb.append(bundle.getString(key));
                        list.add(sb.toString());
                    }
                }
                showDetails(list.toArray(new String[list.size()]));
            } else if ("Screen".equals(item.key)) {
                String[] keys = { 
                        "Screen width",
                        "Screen height", 
                        "Screen size",
                        "Screen density", 
                        "Screen density bucket",
                        "Xdpi",
                        "Ydpi"
                };
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < keys.length; i++) {
                    StringBuffer sb = new StringBuffer();
                    String key = keys[i];
                    if (bundle.containsKey(key)) {
                        sb.append(key + "\n");
                        sb.append(bundle.get(key).toString());
                        list.add(sb.toString());
                    }
                }
                showDetails(list.toArray(new String[list.size()]));
            } else if ("Features".equals(item.key)) {
                // The Features dialog opens only when a details value exists, and it shows a
                // single row titled with the item's title.
                if (bundle.get("Features details") != null) {
                    List<String> list = new ArrayList<String>();
                    StringBuffer sb = new StringBuffer();
                    sb.append(item.title + "\n");
                    sb.append(bundle.get("Features details").toString());
                    list.add(sb.toString());
                    showDetails(list.toArray(new String[list.size()]));
                }
            } else if ("Network".equals(item.key)) {
                String[] keys = { 
                        "Network type",
                        "Extra Info",
                        "Roaming State",
                        "Network address",
                        "Wifi State"
                };
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < keys.length; i++) {
                    StringBuffer sb = new StringBuffer();
                    String key = keys[i];
                    if (bundle.containsKey(key)) {
                        String label = key;
                        // Three network keys are shown under localised labels; the others use the
                        // key itself.
                        if (key.equals("Network address")) {
                            label = getString(R.string.local_address);
                        } else if (key.equals("Network type")) {
                            label = getString(R.string.network_type);
                        } else if (key.equals("Wifi State")) {
                            label = getString(R.string.wifi_state);
                        }
                        sb.append(label + "\n");
                        sb.append(bundle.get(key).toString());
                        list.add(sb.toString());
                    }
                }
                showDetails(list.toArray(new String[list.size()]));
            }  else if ("Sensor".equals(item.key)) {
                // Opens a dialog only when the collector reports at least one sensor. Each row
                // uses the sensor's name, or the localised "unknown" when the name is empty, and
                // fills the sensor_msg format with vendor, version, power, resolution and range.
                if (collector.getSensors() != null && collector.getSensors().size() > 0) {
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < collector.getSensors().size(); i++) {
                        StringBuffer sb = new StringBuffer();
                        Sensor sensor = (Sensor) collector.getSensors().get(i);
                        String key = sensor.getName();
                        if (TextUtils.isEmpty(sensor.getName())) {
                            key = getString(R.string.unknown);
                        }
                        sb.append(key + "\n");
                        sb.append(getString(R.string.sensor_msg, 
                                (TextUtils.isEmpty(sensor.getVendor()) ? getString(R.string.unknown) : sensor.getVendor()), 
                                sensor.getVersion(), sensor.getPower(), sensor.getResolution(), sensor.getMaximumRange()));
                        list.add(sb.toString());
                    }
                    showDetails(list.toArray(new String[list.size()]));
                }
            } else if ("CPU".equals(item.key)) {
                String[] keys = {
                        "Model",
                        "Current Frequency",
                        "CPU Frequency Range",
                        "Scaling Range",
                        "Scaling Governor"
                };
                // The CPU info is refreshed each time this row is tapped, before the keys are
                // read.
                collector.refreshCpuInfo();
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < keys.length; i++) {
                    StringBuffer sb = new StringBuffer();
                    String key = keys[i];
                    if (bundle.containsKey(key)) {
                        String label = key;
                        if (key.equals("Model")) {
                            label = getString(R.string.model);
                        } else if (key.equals("Current Frequency")) {
                            label = getString(R.string.cur_freq);
                        } else if (key.equals("CPU Frequency Range")) {
                            label = getString(R.string.cpu_freq_range);
                        } else if (key.equals("Scaling Range")) {
                            label = getString(R.string.scaling_range);
                        } else if (key.equals("Scaling Governor")) {
                            label = getString(R.string.scaling_governor);
                        }
                        sb.append(label + "\n");
                        sb.append(bundle.get(key).toString());
                        list.add(sb.toString());
                    }
                }
                showDetails(list.toArray(new String[list.size()]));
            } else if ("Battery".equals(item.key)) {
                String[] keys = {
                        "Level",
                        "Health",
                        "Status",
                        "Technology",
                        "Voltage",
                        "Temperature",
                        "Plugged",
                };
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < keys.length; i++) {
                    StringBuffer sb = new StringBuffer();
                    String key = keys[i];
                    // Battery values come from batteryInfo.
                    if (batteryInfo.containsKey(key)) {
                        sb.append(key + "\n");
                        sb.append(batteryInfo.get(key).toString());
                        list.add(sb.toString());
                    }
                }
                showDetails(list.toArray(new String[list.size()]));
            } else if ("RAM memory".equals(item.key)) {
                String[] keys = { 
                        "Total",
                        "Free",
                        "Idle", 
                        "Threshold", 
                        "Buffers",
                        "Cached",
                        "Swap Total",
                        "Swap Free",
                };
                // As with CPU, memory info is refreshed on every tap of this row before its keys
                // are read.
                collector.refreshMemoryInfo(this);
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < keys.length; i++) {
                    StringBuffer sb = new StringBuffer();
                    String key = keys[i];
                    if (bundle.containsKey(key)) {
                        sb.append(key + "\n");
                        sb.append(bundle.get(key).toString());
                        list.add(sb.toString());
                    }
                }
                showDetails(list.toArray(new String[list.size()]));
            } else if ("sd card2".equals(item.key)) {
                String[] keys = { 
                        "sd card2 path",
                };
                // Parallel to keys: labels[i] replaces keys[i] as the shown title.
                String[] labels = {
                        "Path"
                };
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < keys.length; i++) {
                    StringBuffer sb = new StringBuffer();
                    String key = keys[i];
                    if (bundle.containsKey(key)) {
                        sb.append(labels[i] + "\n");
                        sb.append(bundle.get(key).toString());
                        list.add(sb.toString());
                    }
                }
                showDetails(list.toArray(new String[list.size()]));
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = false;
        if (item.getItemId() == MENU_USAGE_STATS) {
            // The intent is resolved again here rather than kept from menu creation; the item
            // counts as handled even if nothing is found.
            Intent i = AppUtils.getActivityIntent(getPackageManager(), "com.android.settings.UsageStats");
            if (i != null)
                startActivity(i);
            handle = true;
        } else if (item.getItemId() == MENU_BATTERY_STATS) {
            Intent i = AppUtils.getActivityIntent(getPackageManager(), "com.android.settings.fuelgauge.PowerUsageSummary");
            if (i != null)
                startActivity(i);
            handle = true;
        } else if (item.getItemId() == MENU_REFRESH_INFO) {
            // Refresh is accepted only after a load has finished. A new task instance is needed
            // because an AsyncTask can run only once; the old one is cancelled and the collector
            // reset first.
            if (loaded) {
                if (loadTask != null) {
                    loadTask.requestCancel();
                    loadTask.cancel(true);
                }
                loaded = false;
                collector.reset();
                loadTask = new SystemInfoTask(this);
                loadTask.execute();
            }
            handle = true;
        }
        return handle;
    }
    
    @Override
    protected void onPause() {
        // Paired with registration in onResume, so the receiver is active only while the activity
        // is in the foreground.
        unregisterReceiver(mBatteryInfoReceiver);
        super.onPause();
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the initial load only on a resume where the task has never run; a task that is
        // running or finished is not executed again.
        if (!loaded && loadTask.getStatus() == android.os.AsyncTask.Status.PENDING) {
            loadTask.execute();
        }
        // The battery-changed broadcast is sticky, so registering here also delivers the latest
        // battery state right away.
        registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
    
}
