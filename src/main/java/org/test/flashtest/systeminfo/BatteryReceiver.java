/*
 * Turns battery-change broadcasts into display strings and stores them in the activity's
 * batteryInfo map under "Battery", "Level", "Health", "Status", "Technology", "Voltage",
 * "Temperature" and "Plugged". Nothing is written while the activity's collector is null, and
 * intents with any other action are ignored. Any exception is printed, and the entries written
 * before it stay in the map. SystemInfoTask later reads the "Battery" entry to fill the battery
 * row when the collector's bundle has none.
 */
package org.test.flashtest.systeminfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.sellatec.filemanager.R;

final class BatteryReceiver extends BroadcastReceiver {
    final SystemInfoAct activity;

    BatteryReceiver(SystemInfoAct act)
    {
        activity = act;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if(activity.collector != null)
        {
            try
            {
                if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
                {
                    // A missing level counts as 0 and a missing scale as 100. Integer division
                    // truncates, so level 45 of 100 gives "45%" and level 1 of 3 gives 100/3 = 33,
                    // so "33%". A scale of 0 throws ArithmeticException, which the catch below
                    // prints, so nothing from this broadcast is stored.
                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 100);
                    String percent = level * 100 / scale + "%";
                    int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
                    // The "unknown" text stays for any health code not matched below, including a
                    // missing extra.
                    String healthText = activity.getString(R.string.unknown);
                    switch(health)
                    {
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        healthText = activity.getString(R.string.good);
                        break;

                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        healthText = activity.getString(R.string.over_heat);
                        break;

                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        healthText = activity.getString(R.string.dead);
                        break;

                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        healthText = activity.getString(R.string.over_voltage);
                        break;

                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        healthText = activity.getString(R.string.failure);
                        break;

                    default:
                        break;
                    }
                    // The combined entry is the health text followed by the percent in
                    // parentheses, so health text "X" at 45% gives "X (45%)".
                    activity.batteryInfo.put("Battery", healthText + " (" + percent + ")");
                    activity.batteryInfo.put("Level", percent);
                    activity.batteryInfo.put("Health", healthText);
                    int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                    // The "unknown" text stays for a missing or unmatched status code.
                    String statusText = context.getString(R.string.unknown);
                    switch(status)
                    {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        statusText = activity.getString(R.string.charging);
                        break;

                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        statusText = activity.getString(R.string.discharging);
                        break;

                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        statusText = activity.getString(R.string.not_charging);
                        break;

                    case BatteryManager.BATTERY_STATUS_FULL:
                        statusText = activity.getString(R.string.full);
                        break;

                    default:
                        break;
                    }
                    activity.batteryInfo.put("Status", statusText);
                    String technology = intent.getStringExtra("technology");
                    String unknownText = activity.getString(R.string.unknown);
                    // A missing, empty or whitespace-only technology string is shown as the
                    // "unknown" text.
                    if(technology == null || technology.trim().equals(""))
                        technology = unknownText;
                    activity.batteryInfo.put("Technology", technology);
                    int voltage = intent.getIntExtra("voltage", 0);
                    // The reported integer is shown as millivolts, and a missing extra shows as
                    // "0mV".
                    String voltageText = voltage + "mV";
                    activity.batteryInfo.put("Voltage", voltageText);
                    // temperature is reported in tenths of a degree Celsius
                    int temperature = intent.getIntExtra("temperature", 0);
                    // The whole degrees and the leftover tenth are printed with a dot between
                    // them, so 253 gives 25 and 253 - 250 = 3, which is "25.3".
                    int wholeCelsius = temperature / 10;
                    String celsius = wholeCelsius + "." + (temperature - wholeCelsius * 10);
                    // Fahrenheit is built in hundredths: tenths times 18 equals hundredths of a
                    // degree above 32. For 253, 4554 / 100 = 45 whole and 4554 - 4500 = 54 left
                    // over, giving "77.54". For 250 the leftover is 0 and is padded to "77.00".
                    int wholeFahrenheitPart = temperature * 18 / 100;
                    int fahrenheitHundredths = temperature * 18 - wholeFahrenheitPart * 100;
                    String fahrenheit = (wholeFahrenheitPart + 32) + "."
                            + (fahrenheitHundredths < 10 ? "0" : "") + fahrenheitHundredths;
                    String temperatureText = celsius + "\u00b0C / " + fahrenheit + "\u00b0F";
                    activity.batteryInfo.put("Temperature", temperatureText);
                    // A value of 0 means no power source. The value 3 is the AC (1) and USB (2)
                    // flags combined, and any other value keeps the "unknown" text.
                    int plugged = intent.getIntExtra("plugged", 0);
                    String pluggedText = context.getString(R.string.unknown);
                    switch(plugged)
                    {
                    case 0:
                        pluggedText = activity.getString(R.string.unplugged);
                        break;

                    case BatteryManager.BATTERY_PLUGGED_AC:
                        pluggedText = "AC";
                        break;

                    case BatteryManager.BATTERY_PLUGGED_USB:
                        pluggedText = "USB";
                        break;

                    case 3:
                        pluggedText = "AC USB";
                        break;

                    default:
                        break;
                    }
                    activity.batteryInfo.put("Plugged", pluggedText);
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }
}
