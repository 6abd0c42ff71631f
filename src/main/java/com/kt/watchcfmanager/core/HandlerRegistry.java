/*
 * Keeps one process-wide, lazily created list of Handler objects. Duplicates are kept out by
 * comparing references with ==, so registering the same handler twice leaves a single entry.
 */
package com.kt.watchcfmanager.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

public class HandlerRegistry {
	private static HandlerRegistry instance = null;

	private ArrayList handlers = new ArrayList();

	private HandlerRegistry() {
		
	}

	public static HandlerRegistry getInstance() {
		if (instance == null) {
			synchronized (HandlerRegistry.class) {
				if (instance == null) {
					instance = new HandlerRegistry();
				}
			}
		}
		return instance;
	}

	public void register(Handler handler) {
		if (!contains(handler)) {
			handlers.add(handler);
		}
	}

	public void clearHandlers() {
		handlers.clear();
	}

	public void unregister(Handler handler) {
		if (contains(handler)) {
			handlers.remove(handler);
		}
	}
	
	public int getHandlerCount() {
		return handlers.size();
	}

	/**
	 * This is a linear scan by identity, so two distinct handler objects never count as the same
	 * entry.
	 */
	public boolean contains(Handler handler) {
		boolean contains = false;

		for (Iterator i = handlers.iterator(); i.hasNext();) {
			if (i.next() == handler) {
				contains = true;
				break;
			}
		}

		return contains;
	}

}
