/*
 * Sorts three entries with CompositeComparator chains and checks matchChosung against
 * initial-consonant patterns. The entries are the folder "zfolder", b.txt (300 bytes, older) and
 * A.txt (10 bytes, newer).
 */
package org.test.flashtest.browser.sort.comparator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.test.flashtest.fileutil.HangulChosung;

public class ComparatorTest {

	private File dir, sub, big, small;

	@Before
	public void setUp() throws IOException {
		dir = Files.createTempDirectory("sort").toFile();
		sub = new File(dir, "zfolder");
		sub.mkdir();
		big = write("b.txt", 300, 1000000000L);
		small = write("A.txt", 10, 2000000000L);
	}

	private File write(String name, int size, long modified) throws IOException {
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[size]);
		}
		f.setLastModified(modified);
		return f;
	}

	private File[] sorted(FileComparator... chain) {
		// The start order is big, sub, small. Arrays.sort on objects is stable, so entries the
		// chain ranks equal keep this order.
		File[] files = { big, sub, small };
		Arrays.sort(files, new CompositeComparator(chain));
		return files;
	}

	@Test
	public void sortsByNameDateSizeWithDirectoriesFirst() {
		// Ascending true sorts a to z, oldest first, smallest first.
		DirectoryFirstComparator dirFirst = new DirectoryFirstComparator();
		assertArrayEquals(new File[] { sub, small, big }, sorted(dirFirst, new NameComparator(true)));
		assertArrayEquals(new File[] { sub, big, small }, sorted(dirFirst, new NameComparator(false)));
		// Without DirectoryFirstComparator the folder is placed by name: "A.txt", then "b.txt",
		// then "zfolder".
		assertArrayEquals(new File[] { small, big, sub }, sorted(new NameComparator(true)));
		// Ascending by date puts b.txt (1000000000 ms) before A.txt (2000000000 ms).
		assertArrayEquals(new File[] { sub, big, small }, sorted(dirFirst, new ModifiedComparator(true)));
		assertArrayEquals(new File[] { sub, small, big }, sorted(dirFirst, new SizeComparator(true)));
		assertArrayEquals(new File[] { sub, big, small }, sorted(dirFirst, new SizeComparator(false)));
	}

	@Test
	public void emptyChainKeepsOrder() {
		// The expected result is the start order unchanged, as the stable sort gives when every
		// pair compares equal.
		assertArrayEquals(new File[] { big, sub, small }, sorted());
	}

	@Test
	public void matchesKoreanInitialConsonants() {
		assertTrue(HangulChosung.matchChosung("한국어", "ㄱㅇ"));
		assertTrue(HangulChosung.matchChosung("사진_한국.jpg", "ㅎㄱ"));
		assertFalse(HangulChosung.matchChosung("한국어", "ㅂㅇ"));
		// A pattern with more initials than the name has syllables fails, and so does an empty
		// pattern.
		assertFalse(HangulChosung.matchChosung("한", "ㅎㄱ"));
		assertFalse(HangulChosung.matchChosung("한국어", ""));
	}
}
