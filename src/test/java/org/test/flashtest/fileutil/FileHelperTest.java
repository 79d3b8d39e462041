/*
 * Checks that FileHelper.deleteRecursively returns false for a folder whose list() returns null.
 */
package org.test.flashtest.fileutil;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** FileHelper's file utilities, on folders each test makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileHelperTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void deletingAFolderThatCannotBeListedFails() throws Exception {
		// a folder whose listing fails, as an unreadable one does
		File folder = new File(tmp.newFolder("locked").getPath()) {
			@Override
			public String[] list() {
				return null;
			}
		};
		// The folder is real and empty on disk. Its list() override is the only way it differs
		// from a plain folder.
		assertFalse(FileHelper.deleteRecursively(folder));
	}
}
