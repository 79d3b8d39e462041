/*
 * Shows a long toast with the fixed no-launcher message, reusing one Toast held by a SoftReference
 * so repeated calls update that toast instead of creating new ones.
 */
package org.test.flashtest.fileutil;

import android.widget.Toast;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

import org.sellatec.filemanager.R;
import org.test.flashtest.state.Settings;

public final class ToastHelper {
    
    private static Reference toastRef;
    
    public static void showNoLauncherToast(int messageId) {
        CharSequence errorMsg = Settings.appContext.getResources().getText(R.string.msg_no_found_launcher);

        Toast toast = null;
        if(toastRef != null) {        
            Toast t = (Toast) toastRef.get();
            if(t != null) {
                toast = t;
            }
        }

        if(toast == null) {
            toast = Toast.makeText(Settings.appContext, null, Toast.LENGTH_LONG);
        }
        toast.setText(errorMsg);
        // The reference is replaced only when no held toast was found and a new one was made.
        if(toastRef == null || (toast != toastRef.get()))
            toastRef = new SoftReference(toast);
        toast.show();
    }
}
