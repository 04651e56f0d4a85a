/*
 * Lists every DownInfo record and keeps the list current while the screen exists. A receiver
 * registered in onCreate and removed in onDestroy reloads the records each time the
 * download-status action is broadcast. LoadData swaps in a fresh list from
 * DownInfo.GetDownInfoList and tells the adapter, which reads the field on every call. Tapping a
 * row with status 10000404 builds a view intent from the local path and the MIME type of its file
 * type.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoria.entity.DownInfo;
import com.brivoria.utility.CustomToAst;
import com.ishugui.R;

import java.io.File;
import java.util.List;

/**
 * The file downloads with their status; a finished one opens with the system viewer.
 */
public class DownManageActivity extends Activity {

	/**
	 * Filled before the adapter is attached, since getCount reads it directly.
	 */
	private List<DownInfo> downs;

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return downs.size();
		}

		@Override
		public Object getItem(int position) {
			return downs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			DownInfo di = downs.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(di.getName().equals("") ? di.getFileurl() : di.getName());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(di.getStatus() == 10000404 ? "下载完成" : "正在下载");
			return convertView;
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LoadData();
		}
	};

	private void LoadData() {
		downs = DownInfo.GetDownInfoList(this);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downmanage);
		LoadData();
		ListView listview = (ListView) findViewById(R.id.downmanage_list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DownInfo di = downs.get(position);
				// Rows with any other status ignore the tap.
				if (di.getStatus() != 10000404) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(di.getLocalpath())),
						MimeTypeMap.getSingleton().getMimeTypeFromExtension(di.getFiletype()));
				// startActivity throws when no app handles the intent; that case becomes a toast.
				try {
					startActivity(intent);
				} catch (Exception e) {
					CustomToAst.ShowToast(DownManageActivity.this, "没有可以打开该文件的应用");
				}
			}
		});
		findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		registerReceiver(receiver, new IntentFilter("android.intent.action.down_downstatusupdate"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver lives exactly as long as the
		// screen.
		unregisterReceiver(receiver);
	}
}
