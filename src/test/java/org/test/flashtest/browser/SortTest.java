/*
 * Writes four files with known sizes and modification times, then picks eight entries from the
 * explorer's sort menu in a row, checking after each one the order of rows 1 to 4 by first letter.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class SortTest extends BrowserTestBase {

	@Test
	public void sortsByNameDateSizeAndTypeBothWaysFromTheSortButton() throws Exception {
		tree();
		file(tree, "a.txt", new byte[300]).setLastModified(2000000000000L);
		file(tree, "b.pdf", new byte[20]).setLastModified(3000000000000L);
		file(tree, "c.mp3", new byte[100]).setLastModified(1000000000000L);
		file(tree, "d.mp3", new byte[200]).setLastModified(1500000000000L);
		start();

		// the same item again flips the direction; a new item keeps it
		int[] types = { 32, 32, 33, 33, 34, 34, 35, 35 };
		// Each expected order follows from the data. Step 2's "badc" is the date order with the
		// newest first, because step 1 left the direction descending: b (3000000000000), a
		// (2000000000000), d (1500000000000), c (1000000000000).
		String[] orders = { "abcd", "dcba", "badc", "cdab", "bcda", "adcb", "dcba", "cdba" };
		for (int i = 0; i < types.length; i++) {
			barButton(5);
			menu(types[i]);
			waitForList();
			StringBuilder order = new StringBuilder();
			// Rows 1 to 4 are compared and row 0 is not. The whole list goes into the failure
			// message.
			for (String name : names().subList(1, 5))
				order.append(name.charAt(0));
			assertEquals("step " + i + " " + Arrays.toString(names().toArray()), orders[i], order.toString());
		}
	}
}
