/*
 * Reacts to the system download-complete broadcast by finishing the app's own record of that
 * download. onReceive passes any positive id to InstallAPK. InstallAPK loads the stored DownInfo,
 * fills in the file's name, extension, path and size, saves it, and rebroadcasts the new status.
 * It then opens the package installer for an apk, or brings up DownManageActivity for any other
 * file.
 */
package com.brivoria.receiver;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.brivoria.activity.DownManageActivity;
import com.brivoria.entity.DownInfo;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.MyLog;
import com.brivoria.utility.download.DownloadManagerPro;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private Uri GetDownloadFileURI(DownloadManager dm, long downid) {
		return dm.getUriForDownloadedFile(downid);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void InstallAPK(Context context, long downid) {
		try {
			String localpath = "";
			// Returns null for ids the app has no record of, so downloads started elsewhere are
			// skipped without any toast, broadcast or activity.
			DownInfo di = DownInfo.getDownInfoByTaskID(context,
					String.valueOf(downid));
			if (di != null) {
				// 10000404: download completed
				di.setStatus(10000404);
				DownloadManager dm = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				String fileExt = "";
				DownloadManagerPro dMagr = new DownloadManagerPro(dm);
				// DownloadManagerPro resolves the id to a local path, which is then wrapped as a
				// file URI; that URI is both read here and passed to the installer below.
				localpath = dMagr.getFileName(downid);
				Uri file = Uri.fromFile(new File(localpath));

				try {
					LeDuUtil.getURLFileName2(file.getPath());
					String download_file_path = file.getPath();

					File download_file = new File(download_file_path);
					// If the file is gone, the record keeps its earlier name, type and size but is
					// still saved and broadcast with the completed status.
					if (download_file.exists()) {
						di.setName(download_file.getName());
						fileExt = LeDuUtil.getFileExt(download_file.getName());
						di.setLocalpath(download_file_path);
						di.setFiletype(fileExt);
						di.setFilesize(String.valueOf(download_file.length()));
						CustomToAst.ShowToast(context, di.getName() + "已经下载完成");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				di.UpdateElement(context);
				MyLog.e("downupdate", "finish");
				// Listeners get the id as a string under "data" and the status int under "status",
				// matching the value just stored on the record.
				Intent i = new Intent("android.intent.action.down_downstatusupdate");
				i.putExtra("data", String.valueOf(downid));
				i.putExtra("status", 10000404);
				context.sendBroadcast(i);

				// Either the stored filetype or the freshly derived extension equal to "apk" in
				// any case selects the installer, so a record saved before its file existed can
				// still install.
				if (di.getFiletype().equalsIgnoreCase("apk")
						|| fileExt.equalsIgnoreCase("apk")) {
					if (dm != null && file != null) {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						// A receiver context is not an activity, so starting an activity from it
						// needs NEW_TASK.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(file,
								"application/vnd.android.package-archive");
						context.startActivity(intent);

					}
				} else {
					Intent intent = new Intent(context, DownManageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			// Any failure ends the work after logging, and an exception before UpdateElement
			// leaves the record unsaved.
			e.printStackTrace();
		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			long downid = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
					-1);
			// -1 is the fallback when the extra is missing, so this check drops such broadcasts.
			if (downid > 0) {
				InstallAPK(context, downid);
			}
		}

	}

}
