/*
 * Shows a short toast from any thread, running it directly on the main thread and posting it there
 * otherwise.
 */
package com.brivoria.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class CustomToAst {
	/**
	 * Shows a short toast; calls from a worker thread are posted to the main thread.
	 */
	public static void ShowToast(final Context ctx, final String text) {
		Runnable r = new Runnable() {
			public void run() {
				Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		};
		// Toasts need a looper thread; comparing loopers tells whether this is the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
