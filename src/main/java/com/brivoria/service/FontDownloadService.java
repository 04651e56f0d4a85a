/*
 * Refreshes downloadable resources and remote settings each time the service is started.
 * DataService launches four independent threads with no ordering between them. One ensures the
 * default font exists under GetAppFold plus font/, starting DownloadThread to fetch and unzip it.
 * The other three copy online settings into LocalData and the application object, store splash
 * info, and download listed pictures through PicDownloadThread. ctx and application are read by
 * every thread, and fontdownload is only checked and replaced while holding the service's monitor.
 */
package com.brivoria.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.entity.DownloadPicInfo;
import com.brivoria.entity.OnLineSetting;
import com.brivoria.entity.SplashInfo;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.NetStatus;
import com.brivoria.utility.download.SimpleDownload;
import com.brivoria.utility.file.ZipUtils;
import com.brivoria.webservice.UserDataService;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipException;

public class FontDownloadService extends Service {
   private Context ctx=null;
   private Boolean netstatus=false;
   private String fontfold="";
   private String defaultfont="ycqh.ttf";
   private CustumApplication application=null;
   private DownloadThread fontdownload=null;

	private void DataService()
	{
	  try
	  {
		 new Thread(new Runnable() {
			public void run() {
				// Without mounted external storage the font step is skipped and fontfold stays
				// empty.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					fontfold=LeDuUtil.GetAppFold(ctx)+"font/";
					File folder = new File(fontfold);
					if(!folder.exists())
					{
						folder.mkdirs();
					}
					File fontfile=new File(fontfold+defaultfont);
					// The zip is fetched and unpacked again on each start until ycqh.ttf is
					// present, but not while an earlier start's download is still running.
					synchronized(FontDownloadService.this)
					{
						if(!fontfile.exists()&&(fontdownload==null||!fontdownload.isAlive()))
						{
							fontdownload=new DownloadThread();
							fontdownload.start();
						}
					}
				}
			}
		}).start();
		 
		new Thread(new Runnable() {
			public void run() {
				try
			    {
				  if(NetStatus.isNetworkAvailable(ctx))
				  {
					  List<OnLineSetting> _ols = UserDataService.getOnLineSettings(ctx);
					  if (_ols != null && _ols.size() != 0)
					  {
						String showdiscover=OnLineSetting.GetOnLineSettingValue(_ols, "showdiscover");
						// An empty value leaves the stored showdiscover flag untouched; otherwise
						// it is parsed with false as the default.
						if(!showdiscover.equalsIgnoreCase(""))
						{
						  LocalData.getInstance(ctx).setShowDiscover(LeDuUtil.getBoolValue(showdiscover,false));
						}
						
						// paycancelconfirm is parsed with true as the default, while the three
						// texts below are copied as returned, even when empty.
						application.setPaycancelconfirm(LeDuUtil.getBoolValue(OnLineSetting.GetOnLineSettingValue(_ols, "paycancelconfirm"), true));
						application.setChangdutext(OnLineSetting.GetOnLineSettingValue(_ols, "changdutext"));
						application.setGiftpaytext(OnLineSetting.GetOnLineSettingValue(_ols, "giftpaytext"));
						application.setNewUserGiftText(OnLineSetting.GetOnLineSettingValue(_ols, "newusergifttext"));
					  }
				  }
			    }
				
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}).start();
		
		try
		{
		new Thread(new Runnable() {
			public void run() {
			      if(NetStatus.isNetworkAvailable(ctx))
				  {
						SplashInfo si=UserDataService.GetSplashInfo(ctx);
						// A null response keeps the previously stored splash info.
						if(si!=null)
						{
						   LocalData.getInstance(ctx).SetSplashInfo(si);	
						}
				  }
			}
		}).start();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		try
		{
		new Thread(new Runnable() {
			public void run() {
				if(NetStatus.isNetworkAvailable(ctx))
				{
					List<DownloadPicInfo> downpicinfo=UserDataService.GetUserDownloadPicInfo(ctx);
					if(downpicinfo!=null&&downpicinfo.size()!=0)
					{
						for(DownloadPicInfo item:downpicinfo)
						{
							try
							{
								// Must-download pictures are always fetched; others are fetched
								// only on an active Wi-Fi link with the application's
								// picture-on-Wi-Fi setting on. An exception skips just that item.
								if(item.getMustdown())
								{
									PicDownloadThread pdt=new PicDownloadThread(item);
									pdt.start();
								}
								else
								{
									if(NetStatus.isWiFiActive(ctx)&&application.getDownloadpiconwifi())
									{
										PicDownloadThread pdt=new PicDownloadThread(item);
										pdt.start();
									}
								}
							}
							catch(Exception ex)
							{
								
							}
						}
					}
				} 
			}
		}).start();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	  }
	  catch(Exception ex)
	  {
		  ex.printStackTrace();
	  }
    }
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
        ctx=this;
        application=(CustumApplication)getApplicationContext();
	}
	
	@Override
	public void onStart(Intent intent, int startId) 
	{
		application=(CustumApplication)getApplicationContext();
		DataService();
	}

	   public class DownloadThread extends Thread
	   {
		  public void run()
		  {
			 // Without network nothing is fetched, and the font stays missing until a later start
			 // tries again.
			 if(NetStatus.isNetworkAvailable(ctx))
			 {
				SimpleDownload sd=new SimpleDownload();
				Boolean isdown=false;
				try
				{
					isdown=sd.downFile(application.GetDefaultFontUrl(), fontfold, "ycqh.zip");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
			    // A download exception leaves isdown false, so no unzip is attempted. The ttf
			    // check in DataService passes on later starts only if the archive yields ycqh.ttf
			    // directly in fontfold.
			    if(isdown)
			    {
			    	File ff=new File(fontfold+"ycqh.zip");
			    	if (ff.exists()) 
			    	{
				        try
				        {
				        	ZipUtils.upZipFile(new File(
							   fontfold+"ycqh.zip"),fontfold);
				        } 
				        catch (ZipException e) 
				        {
						   e.printStackTrace();
					    } 
				        catch (IOException e) {
							e.printStackTrace();
						}
			    	}
			    }
		     }
		 }
	   }

	   private class PicDownloadThread extends Thread
	   {
		   private DownloadPicInfo item=null;
		   public PicDownloadThread(DownloadPicInfo _item)
		   {
			   item=_item;
		   }
		   
		   public void run()
		   {
				try
				{
					String appfold=LeDuUtil.GetAppFold(ctx);
					// The folder and file name come from the picture list returned by the server,
					// so the path is checked against the app folder before anything is written.
					String fn=appfold+"/"+item.getPicfold()+"/";
					String fu=fn+LeDuUtil.getURLFileName2(item.getPicurl());
				    File ff=new File(fu);
				    File basefold=new File(appfold);
				    if(!isInsideFolder(basefold, new File(fn))||!isInsideFolder(basefold, ff))
				    {
				    	return;
				    }
				    // An existing file is not fetched again, so each picture name downloads once.
				    if(!ff.exists())
				    {
				      SimpleDownload sd=new SimpleDownload();
				      new File(fn).mkdirs();
				      sd.downFile(item.getPicurl(), fn,LeDuUtil.getURLFileName2(item.getPicurl()));
				    }
				}
				catch(Exception e)
				{
					
				}
		   }

		   /**
		    * Compares canonical paths, so .. segments and symlinks are resolved first. The
		    * appended separator stops a sibling such as /data/app2 from matching base /data/app,
		    * and the base itself is rejected (/data/app does not start with /data/app/). An
		    * IOException from getCanonicalPath reaches the catch in run, skipping the picture.
		    */
		   private boolean isInsideFolder(File base, File target) throws IOException
		   {
			   String basepath=base.getCanonicalPath();
			   String targetpath=target.getCanonicalPath();
			   if(!basepath.endsWith(File.separator))
			   {
				   basepath=basepath+File.separator;
			   }
			   return targetpath.startsWith(basepath);
		   }
	   }
}
