/*
 * Sets and reads an app component's enabled state through PackageManager, changing it without
 * killing the app. A component counts as enabled only when its setting is explicitly enabled and
 * it also resolves as an activity.
 */
package org.test.flashtest.webbrowser;

import android.content.ComponentName;
import android.content.pm.PackageManager;

public final class ComponentStateUtil
{   
	public static void setComponentEnabled(PackageManager packageManager, ComponentName comp, boolean isEnable)
	{   
		if(isEnable)
		{
			packageManager.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}
		else
		{
			packageManager.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}		
	}
	
	public static boolean isComponentEnabled(PackageManager packageManager, ComponentName comp)
	{
		int status = packageManager.getComponentEnabledSetting(comp);
		if(PackageManager.COMPONENT_ENABLED_STATE_ENABLED == status)
		{
			try
			{
				// Throws NameNotFoundException when the component cannot be found as an activity,
				// so the method returns false.
				packageManager.getActivityInfo(comp, 0);
				return true;
			}catch(PackageManager.NameNotFoundException nfe)
			{
				nfe.printStackTrace();
			}
		}
		return false;
	}
}
