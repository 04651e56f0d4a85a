package com.brivoria.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.base.CustumApplication;
import com.brivoria.entity.ActionResult;
import com.brivoria.entity.AlertDialogInfo;
import com.brivoria.entity.BookDownloadInfo;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.interfaces.IAlertDialogListener;
import com.brivoria.pay.PayUtility;
import com.brivoria.popup.AlertDialogPopUp;
import com.brivoria.popup.LoadingPopUp;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.imageloader.ImageLoader;
import com.brivoria.webservice.BookDataService;
import com.ishugui.R;

public class BookDownloadBuyActivity extends Activity implements IActivityInterface {
    /**
     * Guards onWindowFocusChanged so InitUI runs only on the first focus gain, not every time the
     * window regains focus.
     */
    private Boolean isload = true;
    
    private Context ctx;
    private CustumApplication application = null;
    /**
     * Defaults to "0", which onCreate treats like an empty ID: the activity finishes if the intent
     * does not supply a real value.
     */
    private String BookID = "0";
    /**
     * Passed unchanged from the incoming intent to BookDownloadActivity.
     */
    private boolean hideopenbook = false;
    // Set once the download screen is opened, which then holds the download's wake lock.
    private boolean todownload = false;
    private CommandHelper helper = null;
    private PayUtility paytool = null;
    private BookDownloadInfo bdi = null;

    
    /**
     * Maps the package amount chosen on the package screen to the pay type code sent with it: 20
     * gives 7, 30 gives 8, 50 gives 9, 100 gives 10, and anything else falls back to 7. With the
     * field's starting value of 50 and no box touched, a pay button sends 9.
     */
    private  Integer GetDownTicketPayType()
    {
    	Integer downticketpaytype = 7;
		switch(downticketpaymoney)
		{
		case 20:
			downticketpaytype = 7;
			break;
		case 30:
			downticketpaytype = 8;
			break;
		case 50:
			downticketpaytype = 9;
			break;
		case 100:
			downticketpaytype = 10;
			break;
			default:
			downticketpaytype = 7;
			break;
		}
		return downticketpaytype;
    }
    
    /**
     * Called from onWindowFocusChanged; shows a loading popup, fetches the download info off the
     * main thread and branches on its buy type on the main thread.
     */
    @Override
    public void InitUI() {
        new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
        new AsyncTask<Object, Object, BookDownloadInfo>() {
            @Override
            protected BookDownloadInfo doInBackground(Object... params) {
                // Network lookup on the background thread; a null return means the lookup failed
                // and is handled in onPostExecute.
                return BookDataService.GetBookDownloadInfo(ctx,BookID);
            }

            @Override
            protected void onPostExecute(BookDownloadInfo info) {
                super.onPostExecute(info);
                // Stored before any branch because the purchase screens read their balances and
                // prices from bdi.
                bdi=info;
                LoadingPopUp.HidePopup();
                if (info==null)
                {
                	  CustomToAst.ShowToast(ctx, "下载书籍参数错误，请重试");
                	  finish();
                	  return;
                }
                // Insufficient balance: the recharge screen is opened and this activity closes
                // without showing any layout of its own.
                if (info.getBuyType().equalsIgnoreCase("topay"))
                {
                	helper.ShowUserPay("您的乐读币余额不足，不能下载书籍。");
                	finish();
                	return;
                }
                // Buy types are compared case-insensitively in this order; a value that matches
                // none of them leaves the activity with no further action.
                if (info.getBuyType().equalsIgnoreCase("tobuydownticket"))
                {
                	InitToBuyDownTicketUI();
                	return;
                }
                if (info.getBuyType().equalsIgnoreCase("topay10"))
                {
                	InitToPay10UI();
                	return;
                }
                
                if (info.getBuyType().equalsIgnoreCase("toselectbuytype"))
                {
                	InitToSelectBuyType();
                	return;
                }
                // The book is already purchasable with nothing more to choose, so the download
                // screen opens directly.
                if (info.getBuyType().equalsIgnoreCase("todown"))
                {
                	
                	ToDownload();                	
                	return;
                }
            }
        }.execute();
    }

    @Override
    public void InitListener() {
       
    }

    @Override
    public void InitData() {
    	
    }
    
    // 选择购买方式
    private RelativeLayout header;
    private Button selectdown_libao;
    private TextView selectdown_downinfo;
    private RelativeLayout selectdown_usebao;
    private RelativeLayout selectdown_usemoney;
    private TextView selectdown_usebao_info;
    private TextView selectdown_usemoney_info;
    
    /**
     * Lets the user pay for the download either with a download package or with the coin balance;
     * each choice posts a purchase request and hands the answer to HandleBuyResult.
     */
    private void InitToSelectBuyType() {
    	setContentView(R.layout.activity_down_selectbuy);
    	header=(RelativeLayout)findViewById(R.id.header);
        selectdown_libao=(Button)findViewById(R.id.selectdown_libao);
        selectdown_downinfo=(TextView)findViewById(R.id.selectdown_downinfo);
        selectdown_usebao=(RelativeLayout)findViewById(R.id.selectdown_usebao);
        selectdown_usemoney=(RelativeLayout)findViewById(R.id.selectdown_usemoney);
        selectdown_usebao_info=(TextView)findViewById(R.id.selectdown_usebao_info);
        selectdown_usemoney_info=(TextView)findViewById(R.id.selectdown_usemoney_info);
           
        selectdown_usebao_info.setText("您还有"+bdi.getDownTicket()+"个下载包");    
        selectdown_usemoney_info.setText("您还有"+bdi.getUserMoney()+"乐读币");   
        // The quoted price is half the download price rounded up, e.g. a download price of 15
        // gives 15 / 2.0 = 7.5, shown as 8.
        selectdown_downinfo.setText("　　下载本书，仅需"+String.valueOf((int) Math.ceil(bdi.getDownMoney()/2.0))+"乐读币,原价"+bdi.getBookMoney()+"乐读币，使用下载包下载更优惠，下载即可畅享阅读，随时随地阅读本书。");
               
        // With no packages left, the package option is removed from the layout entirely.
        if (bdi.getDownTicket()==0)
        {
        	selectdown_usebao.setVisibility(View.GONE);
        }
        
        // When the balance is below the download price, the coin option is hidden but still takes
        // its space, so the layout keeps its positions.
        if (bdi.getUserMoney()<bdi.getDownMoney())
        {
        	selectdown_usemoney.setVisibility(View.INVISIBLE);
        }
        
	   // listeners
      header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {finish();}
        });
      
      selectdown_libao.setOnClickListener(new View.OnClickListener() {
    	  @Override
          public void onClick(View v) {
    		  // Goes through the Handler rather than calling InitDownTicketUI directly, the same
    		  // path the other package buttons use.
    		  callback.sendEmptyMessage(10000650);
         }
      });
      
      selectdown_usebao.setOnClickListener(new View.OnClickListener() {
    	  @Override
          public void onClick(View v) {
              new AsyncTask<Object, Object, ActionResult>() {
                  @Override
                  protected ActionResult doInBackground(Object... params) {
                      // "1" is the value sent from the package row and "2" from the coin row; both
                      // replies go through HandleBuyResult.
                      return BookDataService.GetUserBuyBookDownload(ctx,BookID, "1");
                  }

                  @Override
                  protected void onPostExecute(ActionResult result) {
                      super.onPostExecute(result);
                      HandleBuyResult(result);
                  }
              }.execute();
         }
      });
      
      selectdown_usemoney.setOnClickListener(new View.OnClickListener() {
    	  @Override
          public void onClick(View v) {
    		  new AsyncTask<Object, Object, ActionResult>() {
                  @Override
                  protected ActionResult doInBackground(Object... params) {
                      return BookDataService.GetUserBuyBookDownload(ctx,BookID, "2");
                  }

                  @Override
                  protected void onPostExecute(ActionResult result) {
                      super.onPostExecute(result);
                      HandleBuyResult(result);
                  }
              }.execute();
            }
      });
    }
    /**
     * Null means the request failed outright and only a toast is shown; success goes to the
     * download screen; any other answer shows the server's error text, and a "topay" result also
     * opens the recharge screen and closes this activity.
     */
    private void HandleBuyResult(ActionResult result)
    {
    	if (result==null)
    	{CustomToAst.ShowToast(ctx, "订阅下载失败，请稍后再试");}
    	else
    	{
    		if (result.isSuccess())
    		{
    			ToDownload();	
    		}
    		else
    		{
    			 CustomToAst.ShowToast(ctx, result.getErrorMsg());
    			 if (result.getResult().equalsIgnoreCase("topay"))
    		        {
    		        	helper.ShowUserPay("");
    		        	finish();
    		        }
    		}    		
    	}
    }
    
    /**
     * Hands the book ID and the hide-open flag to BookDownloadActivity and closes this activity
     * with the popup animation.
     */
    private void ToDownload()
    {
    	Intent downloadIntent = new Intent(ctx, BookDownloadActivity.class);
        downloadIntent.putExtra("BookID", BookID);
        downloadIntent.putExtra("HideOpenBook", hideopenbook);
        ctx.startActivity(downloadIntent);
        ShowActivityAnmi(this);
        // Set before finish so that onDestroy sees it and leaves the wake lock to the download
        // screen.
        todownload = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        if (!todownload) {
            CommandHelper.ReleaseDownloadWakeLock();
        }
        super.onDestroy();
    }
    
    private ImageView pay10down_cancel;
    private LinearLayout pay10down_btn1;
    private ImageView pay10down_btn1_img;
    private TextView pay10down_btn1_text;
    private Button pay10down_btn2;
    private LinearLayout pay10down_bookinfo;
    private ImageView pay10down_bookinfo_img;
    private TextView pay10down_bookinfo_title;
    private TextView pay10down_bookinfo_price;
    
    /**
     * Shows a single book offer with its cover, title and original price; one button pays through
     * the recommended pay type, the other opens the package shop.
     */
    private void InitToPay10UI() {
    	setContentView(R.layout.activity_down_pay10down);
        pay10down_cancel=(ImageView)findViewById(R.id.pay10down_cancel);
        pay10down_btn1=(LinearLayout)findViewById(R.id.pay10down_btn1);
        pay10down_btn1_img=(ImageView)findViewById(R.id.pay10down_btn1_img) ;
        pay10down_btn1_text=(TextView)findViewById(R.id.pay10down_btn1_text) ;
        pay10down_btn2=(Button)findViewById(R.id.pay10down_btn2);
        pay10down_bookinfo=(LinearLayout)findViewById(R.id.pay10down_bookinfo);
        pay10down_bookinfo_img=(ImageView)findViewById(R.id.pay10down_bookinfo_img);
	    pay10down_bookinfo_title=(TextView)findViewById(R.id.pay10down_bookinfo_title);
	    pay10down_bookinfo_price=(TextView)findViewById(R.id.pay10down_bookinfo_price);
	    
	    //set data
	    if (bdi!=null)
	    {
	    	// Without a download info or its book info, the offer text and cover stay as the
	    	// layout defines them.
	    	if (bdi.getDownBookInfo()!=null)
	    	{
	    		 ImageLoader imgloader=new ImageLoader(ctx, true);
	             imgloader.loadImage(bdi.getDownBookInfo().getBookImg(), pay10down_bookinfo_img);
	             pay10down_bookinfo_title.setText(bdi.getDownBookInfo().getBookTitle());
	             pay10down_bookinfo_price.setText("原价：" + bdi.getDownMoney().toString() + "乐读币");
	    	}
	    }
	    
        ((Activity) (ctx)).getWindowManager().getDefaultDisplay().getWidth();
        ((Activity) (ctx)).getWindowManager().getDefaultDisplay().getHeight();
        
        // Sizes come from the visible display frame, which excludes areas such as the status bar,
        // rather than the full screen.
        Rect rect= new Rect();
        ((Activity) (ctx)).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenWidth = rect.width();
        int screenHeight = rect.height();
        
        RelativeLayout.LayoutParams cancellps=(RelativeLayout.LayoutParams)pay10down_cancel.getLayoutParams();
        // Each margin and height is scaled from a 720 by 1280 reference, e.g. a 1920-pixel-high
        // frame gives 1920 * 97 / 1280 = 145 for this top margin, using integer division.
        cancellps.topMargin=screenHeight*97/1280;
        cancellps.rightMargin=screenWidth*44/720;
        pay10down_cancel.setLayoutParams(cancellps);
        
        
        
        RelativeLayout.LayoutParams btn1lps=(RelativeLayout.LayoutParams)pay10down_btn1.getLayoutParams();
        btn1lps.topMargin=screenHeight*871/1280;
        btn1lps.height=screenHeight*110/1280;
        btn1lps.leftMargin=screenWidth*95/720;
        btn1lps.rightMargin=screenWidth*91/720;
        pay10down_btn1.setLayoutParams(btn1lps);
        
        RelativeLayout.LayoutParams bookinfolps=(RelativeLayout.LayoutParams)pay10down_bookinfo.getLayoutParams();
        bookinfolps.topMargin=screenHeight*570/1280;
        bookinfolps.height=screenHeight*266/1280;
        bookinfolps.leftMargin=screenWidth*82/720;
        bookinfolps.rightMargin=screenWidth*82/720;
        pay10down_bookinfo.setLayoutParams(bookinfolps);
        
        LinearLayout.LayoutParams btn1imglps=(LinearLayout.LayoutParams)pay10down_btn1_img.getLayoutParams();
        // The icon is square and both sides scale with the height, so it stays square on any
        // aspect ratio.
        btn1imglps.width=screenHeight*48/1280;
        btn1imglps.height=screenHeight*48/1280;
        pay10down_btn1_img.setLayoutParams(btn1imglps);
        
        TextPaint tTextPaint=pay10down_btn1_text.getPaint();
		tTextPaint.setFakeBoldText(true);
		
        RelativeLayout.LayoutParams btn2lps=(RelativeLayout.LayoutParams)pay10down_btn2.getLayoutParams();
        btn2lps.topMargin=screenHeight*1103/1280;
        btn2lps.height=screenHeight*90/1280;
        pay10down_btn2.setLayoutParams(btn2lps);
        
        pay10down_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        pay10down_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.sendEmptyMessage(10000650);
            }
        });
        
        pay10down_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// PayUtility picks the pay type; the confirmation dialog appears right after
            	// UserPay is called, not after a payment result, and tells the user to try the
            	// download again later.
            	Integer paytype=paytool.GetRecommendPayType(ctx);
            	paytool.UserPay(paytype, 10, 11, BookID);
            	// Only the submit button closes the activity; the cancel callback leaves the
            	// screen open.
            	new AlertDialogPopUp(ctx,
                        AlertDialogInfo.BuildNoticeAlertDialog("已经提交成功",
                                "您的下载包购买请求已经提交，请稍后再次下载本书。")
                        .setBTNText(new String[]{"好，我知道了"})
                        .setDialogListener(new IAlertDialogListener() {
                            @Override
                            public void onAlertDialogSubmit() {
                            	finish();
                            }

                            @Override
                            public void onAlertDialogCancel() {
                            }
                        }))
                        .ShowPopupFromButton(ctx);
            }
        });
    }
    
    // 点击下载购买下载包UI
    private ImageView buydownticket_cancel;
    private LinearLayout buydownticket_btnpanel;
    private Button buydownticket_btn1;
    private Button buydownticket_btn2;
    private Button buydownticket_btn3;
    
    /**
     * Shown when the user needs a download package; offers the package shop, a payment via SMS,
     * and the recharge screen.
     */
    private void InitToBuyDownTicketUI() {
    	setContentView(R.layout.activity_down_buydownticket);
    	buydownticket_cancel=(ImageView)findViewById(R.id.down_cancel);
    	buydownticket_btnpanel =(LinearLayout)findViewById(R.id.down_btnpanel);
    	buydownticket_btn1=(Button)findViewById(R.id.down_btn1);
    	buydownticket_btn2=(Button)findViewById(R.id.down_btn2);
    	buydownticket_btn3=(Button)findViewById(R.id.down_btn3);
    	
 
        ((Activity) (ctx)).getWindowManager().getDefaultDisplay().getWidth();
        ((Activity) (ctx)).getWindowManager().getDefaultDisplay().getHeight();
        
        Rect rect= new Rect();
        ((Activity) (ctx)).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int screenWidth = rect.width();
        int screenHeight = rect.height();
        
        Integer lineheight=screenHeight*596/1280;
        Integer linepadding=screenWidth*75/720;
        
        
        RelativeLayout.LayoutParams down_btn1lps=(RelativeLayout.LayoutParams)buydownticket_btn1.getLayoutParams();
        down_btn1lps.topMargin=screenHeight*845/1280;
        down_btn1lps.height=screenHeight*132/1280;
        buydownticket_btn1.setLayoutParams(down_btn1lps);
        
        TextPaint tTextPaint=buydownticket_btn1.getPaint();
		tTextPaint.setFakeBoldText(true);
		// Text size is scaled from the visible height in the same way as the margins, e.g. 1280
		// pixels gives 38.
		tTextPaint.setTextSize(screenHeight*38/1280);
        
        RelativeLayout.LayoutParams down_btnpanellps=(RelativeLayout.LayoutParams)buydownticket_btnpanel.getLayoutParams();
        down_btnpanellps.topMargin=screenHeight*1050/1280;
        buydownticket_btnpanel.setLayoutParams(down_btnpanellps);
        
        
        RelativeLayout.LayoutParams cancellps=(RelativeLayout.LayoutParams)buydownticket_cancel.getLayoutParams();
        cancellps.topMargin=screenHeight*116/1280;
        cancellps.rightMargin=screenWidth*44/720;
        buydownticket_cancel.setLayoutParams(cancellps);
        
        
        buydownticket_btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               callback.sendEmptyMessage(10000650);
            }
        });
        
        // Unlike the other choices, the SMS payment leaves this screen open.
        buydownticket_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	paytool.SMSPay();
            }
        });
        
        // Recharge opens another screen and closes this one, so onDestroy releases the wake lock.
        buydownticket_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //充值
            	helper.ShowUserPay("");
            	finish();
            }
        });
        
        
        buydownticket_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    /**
     * Runs on the main thread and is also handed to CommandHelper and PayUtility in onCreate;
     * within this class only 10000650 (package buttons) and 10000624 (onActivityResult) are sent
     * to it.
     */
    private Handler callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 10000650://open down ticket UI
                	InitDownTicketUI();
                    break;
                case 10000105:
                    // A missing message object is turned into an empty string so PayUtility always
                    // gets a non-null value.
                    String result = "";
                    if (msg.obj != null) {
                        result = msg.obj.toString();
                    }
                    paytool.UpdateOrderPrePayOn(result);
                    break;
                case 10000106:
                    // Shows an error dialog asking the user to allow SMS sending or switch off SMS
                    // blocking and try again.
                    new AlertDialogPopUp(ctx,
                            AlertDialogInfo.BuildNoticeAlertDialog(AlertDialogInfo.AlertDialogPicTypeEnum.Error,"提示", "充值请求提交失败，请在提示发送短信时选择允许或者在拦截短信设置中选择关闭，请检查后重试，成功后畅享精彩阅读。"))
                            .ShowPopupFromButton(ctx);
                    break;
                case 10000624://weixin pay
                	// The result string comes from onActivityResult; a message without one is
                	// ignored.
                	if (msg.obj!=null)
                	{
                	  paytool.HandleWeiXinPayResult(msg.obj.toString());
                	}
                	break;
            }
        }
    };
    
    
    // 下载包弹窗
    private ImageView downticket_cancel;
    private CheckBox downticket_20;
    private CheckBox downticket_30;
    private CheckBox downticket_50;
    private CheckBox downticket_100;
    
    private LinearLayout downticket_alipay;
    private LinearLayout downticket_cardpay;
    private LinearLayout downticket_weixinpay;
    private LinearLayout downticket_pay;
    
    private ImageView downticket_alipay_icon;
    private ImageView downticket_cardpay_icon;
    private ImageView downticket_weixinpay_icon;
   
    /**
     * The amount sent with each package payment; starts at 50 so a pay button works before any box
     * is touched.
     */
    private Integer downticketpaymoney=50;
    
    /**
     * Shared by all four amount boxes to make them behave as a single choice: every box is
     * cleared, then the box just checked is set again and its amount stored. When a box is only
     * unchecked, the stored amount keeps its last value.
     */
    private CompoundButton.OnCheckedChangeListener downticketpaycheckedchangelistener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        	//uncheck all
        	downticket_20.setChecked(false); downticket_30.setChecked(false);
        	downticket_50.setChecked(false); downticket_100.setChecked(false);

            if (isChecked) {
                ((CheckBox) buttonView).setChecked(true);
                switch (buttonView.getId()) {
                    case R.id.downticket_20:
                    	downticketpaymoney=20;
                        break;
                    case R.id.downticket_30:
                    	downticketpaymoney=30;
                        break;
                    case R.id.downticket_50:
                    	downticketpaymoney=50;
                        break;
                    case R.id.downticket_100:
                    	downticketpaymoney=100;
                        break;
                    // Only the four amount boxes use this listener; any other ID would select 100.
                    default:
                    	downticketpaymoney=100;
                        break;
                }
            }
        }
    };
    
    
   /**
    * Package shop: four amount boxes choose the value, and each of the three payment rows sends
    * that value with its own fixed first argument and the pay type from GetDownTicketPayType.
    */
   private void InitDownTicketUI() {
	    	setContentView(R.layout.activity_down_downticket);
	    	downticket_cancel=(ImageView)findViewById(R.id.down_downticket_cancel);
	    	downticket_alipay=(LinearLayout)findViewById(R.id.down_downticket_alipay);
	    	downticket_cardpay=(LinearLayout)findViewById(R.id.down_downticket_cardpay);
	    	downticket_weixinpay=(LinearLayout)findViewById(R.id.down_downticket_weixinpay);
	    	downticket_pay=(LinearLayout)findViewById(R.id.down_downticket_paybutton);
	    	downticket_20=(CheckBox)findViewById(R.id.downticket_20);
	    	downticket_30=(CheckBox)findViewById(R.id.downticket_30);
	    	downticket_50=(CheckBox)findViewById(R.id.downticket_50);
	    	downticket_100=(CheckBox)findViewById(R.id.downticket_100);
	    	downticket_alipay_icon=(ImageView)findViewById(R.id.down_downticket_alipay_icon);
	    	downticket_cardpay_icon=(ImageView)findViewById(R.id.down_downticket_cardpay_icon);
	    	downticket_weixinpay_icon=(ImageView)findViewById(R.id.down_downticket_weixinpay_icon);
	    	
	        ((Activity) (ctx)).getWindowManager().getDefaultDisplay().getWidth();
	        ((Activity) (ctx)).getWindowManager().getDefaultDisplay().getHeight();
	        
	        Rect rect= new Rect();
	        ((Activity) (ctx)).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
	        
	         int screenWidth = rect.width();
	         int screenHeight = rect.height();
	        
	        RelativeLayout.LayoutParams downticket_payps=(RelativeLayout.LayoutParams)downticket_pay.getLayoutParams();
	        downticket_payps.topMargin=screenHeight*1090/1280;
	        downticket_payps.height=screenHeight*120/1280;
	        downticket_pay.setLayoutParams(downticket_payps);
	        
	        // One height shared by the three payment rows so they line up.
	        Integer itemheight=screenHeight*114/1280;
	        
	        LinearLayout.LayoutParams downticket_alipayps=(LinearLayout.LayoutParams)downticket_alipay.getLayoutParams();
	        downticket_alipayps.height=itemheight;
	        downticket_alipay.setLayoutParams(downticket_alipayps);
	        
	        
	        LinearLayout.LayoutParams downticket_cardpayps=(LinearLayout.LayoutParams)downticket_cardpay.getLayoutParams();
	        downticket_cardpayps.height=itemheight;
	        downticket_cardpay.setLayoutParams(downticket_cardpayps);
	        
	        LinearLayout.LayoutParams downticket_weixinpayps=(LinearLayout.LayoutParams)downticket_weixinpay.getLayoutParams();
	        downticket_weixinpayps.height=itemheight;
	        downticket_weixinpay.setLayoutParams(downticket_weixinpayps);
	        
	        RelativeLayout.LayoutParams downticketcancelps=(RelativeLayout.LayoutParams)downticket_cancel.getLayoutParams();
	        downticketcancelps.topMargin=screenHeight*68/1280;
	        downticketcancelps.rightMargin=screenWidth*44/720;
	        downticket_cancel.setLayoutParams(downticketcancelps);
	        
	        
	        RelativeLayout.LayoutParams downticket_20ps=(RelativeLayout.LayoutParams)downticket_20.getLayoutParams();
	        downticket_20ps.topMargin=screenHeight*685/1280;
	        downticket_20ps.leftMargin=screenWidth*94/720;
	        downticket_20.setLayoutParams(downticket_20ps);
	        
	        RelativeLayout.LayoutParams downticket_30ps=(RelativeLayout.LayoutParams)downticket_30.getLayoutParams();
	        downticket_30ps.topMargin=screenHeight*780/1280;
	        downticket_30ps.leftMargin=screenWidth*94/720;
	        downticket_30.setLayoutParams(downticket_30ps);
	        
	        RelativeLayout.LayoutParams downticket_50ps=(RelativeLayout.LayoutParams)downticket_50.getLayoutParams();
	        downticket_50ps.topMargin=screenHeight*875/1280;
	        downticket_50ps.leftMargin=screenWidth*94/720;
	        downticket_50.setLayoutParams(downticket_50ps);
	        
	        RelativeLayout.LayoutParams downticket_100ps=(RelativeLayout.LayoutParams)downticket_100.getLayoutParams();
	        downticket_100ps.topMargin=screenHeight*970/1280;
	        downticket_100ps.leftMargin=screenWidth*94/720;
	        downticket_100.setLayoutParams(downticket_100ps);
	        
	        // The payment icons scale by width, not height, keeping them square and in proportion
	        // to the row width.
	        LinearLayout.LayoutParams downticket_alipay_iconps=(LinearLayout.LayoutParams)downticket_alipay_icon.getLayoutParams();
	        downticket_alipay_iconps.width=screenWidth*64/720;
	        downticket_alipay_iconps.height=screenWidth*64/720;
	        downticket_alipay_icon.setLayoutParams(downticket_alipay_iconps);
	        
	        LinearLayout.LayoutParams downticket_cardpay_iconps=(LinearLayout.LayoutParams)downticket_cardpay_icon.getLayoutParams();
	        downticket_cardpay_iconps.width=screenWidth*64/720;
	        downticket_cardpay_iconps.height=screenWidth*64/720;
	        downticket_cardpay_icon.setLayoutParams(downticket_cardpay_iconps);
	        
	        LinearLayout.LayoutParams downticket_weixinpay_iconps=(LinearLayout.LayoutParams)downticket_weixinpay_icon.getLayoutParams();
	        downticket_weixinpay_iconps.width=screenWidth*64/720;
	        downticket_weixinpay_iconps.height=screenWidth*64/720;
	        downticket_weixinpay_icon.setLayoutParams(downticket_weixinpay_iconps);
	        
	        // Listeners are attached after layout so the boxes' initial state from the layout does
	        // not change the chosen amount.
	        downticket_20.setOnCheckedChangeListener(downticketpaycheckedchangelistener);
	        downticket_30.setOnCheckedChangeListener(downticketpaycheckedchangelistener);
	        downticket_50.setOnCheckedChangeListener(downticketpaycheckedchangelistener);
	        downticket_100.setOnCheckedChangeListener(downticketpaycheckedchangelistener);
	        
	        downticket_cancel.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	 finish();
	            }
	        });
	        
	        downticket_alipay.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// The amount and pay type are read at click time, e.g. with the 30 box checked
	            	// this sends 30 and pay type 8; the book ID is sent empty because a package is
	            	// not tied to a book.
	            	paytool.UserPay(1001, downticketpaymoney, GetDownTicketPayType() , "");
	            }
	        });
	        
	        downticket_cardpay.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	paytool.UserPay(1023, downticketpaymoney, GetDownTicketPayType() , "");
	            }
	        });
	        
	        
	        downticket_weixinpay.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	paytool.UserPay(1019, downticketpaymoney, GetDownTicketPayType() , "");
	            }
	        });
	 }
    

    /**
     * The first focus gain, after the window is shown, starts loading; later focus changes, such
     * as returning from a dialog, do not reload.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && isload) {
            isload = false;
            InitUI();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sets up context, helpers and the Handler, then reads BookID and HideOpenBook from the intent
     * extras; missing extras keep the defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        application = ((CustumApplication) ctx.getApplicationContext());
        // Both helpers receive the same Handler, so their messages are handled by the cases in
        // callback.
        helper = new CommandHelper(ctx,null,callback);
        paytool=new PayUtility();
        paytool.InitUtility(ctx, callback);
        ((CustumApplication)getApplication()).addActivity(this);
        if (getIntent()!=null)
        {
        	Bundle bu =getIntent().getExtras();
        	if (bu!=null)
        	{
        	    if (bu.containsKey("BookID"))
        	    {
        	    	BookID=bu.getString("BookID");
        	    }
        	    if (bu.containsKey("HideOpenBook"))
        	    {
        	    	hideopenbook=bu.getBoolean("HideOpenBook", false);
        	    }
        	}
        }
        
        
        // Rejects a missing ID as well as an empty one, since BookID keeps "0" when the intent
        // carries no value; the activity then finishes before InitUI can run.
        if (BookID.equalsIgnoreCase("")||BookID.equalsIgnoreCase("0"))
        {
        	  CustomToAst.ShowToast(ctx, "下载书籍参数错误，请重试");
        	  finish();
        	  return;
        }
       
    }

  

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 with data is handled: the "pay_result" string is posted to the
        // Handler as 10000624 for PayUtility to process.
        if (resultCode == 1) {
            if (data != null) {
                try {
                	
                	// Any exception here, such as missing extras, is swallowed and the result is
                	// dropped.
                	String resultstr=data.getExtras().getString("pay_result");  
                	Message msg = new Message();
    				msg.what = 10000624;
    				msg.obj = resultstr; 
    				callback.sendMessage(msg);
                  } catch (Exception e) {}
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void ShowActivityAnmi(Activity activity) {
        activity.overridePendingTransition(R.anim.popupshow, android.R.anim.fade_out);
    }

}
