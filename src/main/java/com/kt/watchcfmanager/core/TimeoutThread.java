/*
 * Counts up once a second on its own thread and, if the timeout flag is set when the count reaches
 * 3, sends empty message 0 to the handler.
 */
package com.kt.watchcfmanager.core;

import android.content.Context;
import android.os.Handler;

public class TimeoutThread extends Thread implements Runnable {

	private Context context;
	private Handler handler;
	private int count;
	private boolean timeout;

	public TimeoutThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setTimeout(boolean timeout) {
		this.timeout = timeout;
	}

	@Override
	public void run() {
		try {
			while (true) {
				if (interrupted() || count >= 3) break;
				Logger.log("ssb10300", "timeout = " + timeout + ", count = " + count);
				sleep(1000);
				count++;
			}
		} catch (InterruptedException e) {
			// An interruption during sleep resets both fields, so no message is sent; setCount
			// before start shortens the wait, e.g. count 1 gives about two seconds.
			count = 0;
			timeout = false;
		} catch (Exception e) {
			count = 0;
			timeout = false;
		}
		
		Logger.log("ssb10300", "timeout = " + timeout + ", count = " + count);
		if (timeout && count == 3) {
			handler.sendEmptyMessage(0);
		}
	}

}
