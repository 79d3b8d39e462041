/*
 * Keeps one shared static list of Android Handlers. Handlers are added without duplicates and
 * removed completely, and notifyHandlers walks the list to message every handler in it.
 */
package org.jalvovia.ui;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HandlerRegistry
{

	/**
	 * Sends one empty message with what = 0 to each registered handler.
	 */
	static void notifyHandlers() {
		for (Iterator iterator = handlers.iterator(); iterator.hasNext();)
			((Handler) iterator.next()).sendEmptyMessage(0);
	}

	static void addHandler(Handler handler) {
		if (!handlers.contains(handler))
			handlers.add(handler);
	}

	static void removeHandler(Handler handler) {
		// Loops until no copy is left, so the handler is gone even if the list somehow held it
		// more than once.
		while (handlers.contains(handler)) 
			handlers.remove(handler);
	}

	protected static List handlers = new ArrayList();

}
