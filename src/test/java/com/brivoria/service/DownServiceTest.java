/*
 * Checks the download path from CommandHelper.Download through DownloadManager, DownloadReceiver
 * and the DownInfo records, and then the DownManageActivity list reached from the Discover tab. A
 * request is saved as a DownInfo keyed by the DownloadManager task id. A completion broadcast for
 * that id updates the record's status and size, shows a toast, and opens either the manage page
 * or, for an APK, the installer. The second test also checks that a destroyed DownService
 * unregisters its DownloadReceiver.
 */
package com.brivoria.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoria.AppTestBase;
import com.brivoria.activity.DownManageActivity;
import com.brivoria.base.CommandHelper;
import com.brivoria.entity.DownInfo;
import com.brivoria.ledu.MainActivity;
import com.brivoria.receiver.DownloadReceiver;
import com.ishugui.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class DownServiceTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric's DownloadManager keeps each enqueued request, so the test can read back the
	 * destination that was asked for.
	 */
	private final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

	/** Robolectric numbers the first request 0, which the receiver ignores as no id: it stays queued. */
	private DownInfo download(String name) {
		DownInfo di = new DownInfo();
		di.setFileurl("http://127.0.0.1:18731/img/" + name);
		new CommandHelper(app, null, null).Download(di, false);
		settle();
		// The record is read back from the database by task id, so the test sees what was actually
		// stored.
		return DownInfo.getDownInfoByTaskID(app, di.getDowntaskid());
	}

	/** The system's download ends: the file is written where it was asked to go. */
	private void complete(DownInfo di) throws Exception {
		long id = Long.parseLong(di.getDowntaskid());
		// The file is written at the request's own destination, so the receiver finds it where it
		// expects it.
		File f = new File(shadowOf(shadowOf(dm).getRequest(id)).getDestination().getPath());
		f.getParentFile().mkdirs();
		// Seven zero bytes are written, so the stored file size becomes "7".
		Files.write(f.toPath(), new byte[7]);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		settle();
	}

	private static CharSequence status(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(android.R.id.text2)).getText();
	}

	@Test
	public void downloadsAreQueuedFinishedAndListedFromTheDiscoverTab() throws Exception {
		DownInfo queued = download("cover.png");
		// A download that never completes keeps status 10000401, and the name is taken from the
		// last part of the URL.
		assertEquals(10000401, queued.getStatus());
		assertEquals("cover.png", queued.getName());
		assertEquals("开始下载cover.png", ShadowToast.getTextOfLatestToast());
		DownInfo done = download("notes.txt");
		complete(done);
		done = DownInfo.getDownInfoByTaskID(app, done.getDowntaskid());
		// The completed record moves to status 10000404.
		assertEquals(10000404, done.getStatus());
		assertEquals("7", done.getFilesize());
		assertEquals("notes.txt已经下载完成", ShadowToast.getTextOfLatestToast());
		// Completing a file that is not an APK opens the download manager page.
		assertEquals(DownManageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		settle();
		main.findViewById(R.id.Tab_Discover).performClick();
		settle();
		// The right-hand button on the Discover tab's page opens DownManageActivity.
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.web_right).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(DownManageActivity.class.getName(), i.getComponent().getClassName());
		DownManageActivity manage = Robolectric.buildActivity(DownManageActivity.class, i).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.downmanage_list);
		// Rows are only created by populating the list, and status() needs them to read each row's
		// second text line.
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		// The finished notes.txt is listed first and the still-queued cover.png second.
		assertEquals("下载完成", status(list, 0));
		assertEquals("正在下载", status(list, 1));
		shadowOf(list).performItemClick(1);
		// Tapping a download that has not finished opens nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(list).performItemClick(0);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// A finished row opens ACTION_VIEW on the stored local path, with the MIME type taken from
		// the file extension.
		assertEquals(done.getLocalpath(), view.getData().getPath());
		assertEquals("text/plain", view.getType());
	}

	@Test
	public void aFinishedFileIsReportedOnceAndAnApkGoesToTheInstaller() throws Exception {
		// a.txt takes task id 0, so the APK gets a nonzero id that the receiver accepts.
		download("a.txt");
		DownInfo apk = download("reader.apk");
		int toasts = ShadowToast.shownToastCount();
		complete(apk);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
		// Only the installer intent was started, and nothing else followed it.
		assertNull(shadowOf(app).getNextStartedActivity());
		// An id that no stored record has brings no toast.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 999L));
		settle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		ServiceController<DownService> service = Robolectric.buildService(DownService.class).create();
		DownInfo di = new DownInfo();
		di.setFileurl("http://127.0.0.1:18731/img/b.txt");
		di.setName("b.txt");
		// Adding a task is what registers the service's DownloadReceiver, so the count is taken
		// only after that.
		service.get().AddDownTaskToService(di);
		int listening = receivers();
		service.destroy();
		assertEquals("a destroyed service stops listening", listening - 1, receivers());
	}

	private int receivers() {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			if (w.getBroadcastReceiver() instanceof DownloadReceiver)
				n++;
		return n;
	}
}
