package org.test.flashtest.pref;

import android.os.Environment;

/**
 * Paths are resolved once when the class loads; a later change of the storage root is not picked
 * up.
 */
public final class StoragePaths {
	/**
	 * 최상위 root 폴더
	 * */
	public static final String appDir = Environment.getExternalStorageDirectory() + "/FileManager";
	
	/**
	 * 임시 폴더
	 * */
	public static final String tempDir = appDir + "/Temp";
	
	/**
	 * web관련 root directory
	 * */
	public static final String webRootDir = appDir + "/WebRoot";
	
	/**
	 * plupload관련 root directory
	 * */
	public static final String pluploadDir = webRootDir + "/plupload";
}
