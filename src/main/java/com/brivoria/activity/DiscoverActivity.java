/*
 * Discover web page built on DiscoverWebActivity: it supplies the page URL and header settings, a
 * header right-hand icon that opens the download manager, and disallows closing. onCreate creates
 * the CommandHelper that the header click uses.
 */
package com.brivoria.activity;

import android.os.Bundle;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.DownInfo;
import com.brivoria.entity.RootUrlInfo;
import com.brivoria.entity.WebUrlPara;
import com.brivoria.utility.LeDuUtil;
import com.ishugui.R;

import java.util.HashMap;

public class DiscoverActivity extends DiscoverWebActivity{

	
	private CommandHelper helper = null;
	@Override
	public int SetHeaderRightImageResourceID() {
		return R.drawable.discover_downmanage;
	}

	@Override
	public void OnHeaderRightClick() {
		DownInfo temp = new DownInfo();
		temp.setFileurl("http://downloads.example/app/reader.apk");
		helper.ShowDownload();
	}

	@Override
	public WebUrlPara SetWebUrlPara() {
		WebUrlPara result = new WebUrlPara();
		// The same op map builds both the loaded URL and the root URL info, so both carry
		// op=index.
		HashMap<String, String> oppara = new HashMap<String, String>();
		oppara.put("op", "index");
		result.setUrl(LeDuUtil.GetJumpUrl(ctx, application.GetJingCaiUrl(), oppara));
		result.setTitle("发现精彩");
		result.setLinkOpenType(WebUrlPara.LinkOpenTypeEnum.Blank);
		result.setUpdateTitleWhenLoad(false);
		result.setHeaderSetting("{title}");

		RootUrlInfo rooturl = new RootUrlInfo(application.GetJingCaiUrl(), oppara);
		result.setRootUrl(rooturl);
		return result;
	}

	@Override
	public Boolean SetCanClose() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// helper is null until this line runs, so OnHeaderRightClick depends on onCreate having
		// finished.
		helper = new CommandHelper(ctx,this.getWindow().getDecorView(),null);
	}
}
