/*
 * Holds process-wide state for the app in one Application subclass: service endpoint strings, the
 * current user, payment defaults, reading and bookshelf flags, cached index data and the list of
 * opened activities. onCreate resets most fields to their start values, detects the mobile
 * operator through LeDuUtil, calls LocalData's GetAppSetting, initialises the payment SDK and
 * installs the crash handler. Screens share the state through plain getters and setters, and a few
 * getters substitute a default for null or non-positive values. onTerminate clears the WebView
 * cache, finishes each tracked activity, notifies analytics and ends the process.
 */
package com.brivoria.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.CacheManager;
import android.webkit.WebSettings;

import com.brivoria.db.LocalData;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookReadSetting;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.entity.UserInfo;
import com.brivoria.entity.UserNotification;
import com.brivoria.entity.sc.IndexData;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.error.CrashHandler;
import com.ishugui.R;
import com.bx.pay.BXPay;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CustumApplication extends Application {
    private IndexData indexData;
    private String namespace = "http://tempuri.org/";
    /**
     * Only a start value: onCreate replaces it with the R.string.FontUrl resource, so
     * GetDefaultFontUrl returns the resource value after startup.
     */
    private String defaultfonturl = "http://file.bookapp.example/asset/ycqh.zip";
    private String userurl = "http://h5.api.bookapp.example/user/go.aspx";
    private String bookurl = "http://h5.api.bookapp.example/sc/go.aspx";
    private String jingcaiurl = "http://h5.api.bookapp.example/jingcai/go.aspx";
    private UserInfo uinfo = null;
    /**
     * Read by GetTabLastIndex, which looks only at positions 0 and 1; callers decide what order
     * the entries are kept in.
     */
    private List<Integer> tabindexhistory = new ArrayList<Integer>();
    private BookReadSetting readsetting = null;
    private BookInfo toopenbookinfo = null;
    /**
     * Must not be set to null, because getDefaultPayType unboxes it for the comparison with zero.
     */
    private Integer defaultPayType = 1022;//默认充值方式
    private Integer defaultPayMoney = 8;//默认充值金额

    /**
     * The SMS type and amount fields have no fallback, unlike the defaults above: their getters
     * return whatever was last set.
     */
    private Integer SMSPayType = 1022;
    private Integer SMSPayMoney = 8;

    private Integer SMSCMCCPayType = 1022;
    private Integer sMSCMCCPayMoney = 8;
    private Boolean IsOnLineBookDownloadBusy = false;
    private int LastPayType = 0;
    private LeDuUtil.MobileOperater currentMobileOperater = LeDuUtil.MobileOperater.Unknown;
    private Boolean IsNeedTwoSubmitToPay = false;
    private int SystemVolume = 60;
    private String logintodo = "";
    private Context logintodoctx = null;
    private Boolean downloadpiconwifi = true;
    private Boolean usepictosplash = true;
    private Boolean usepictoopenbook = true;
    private Boolean bookshelffirst = false;
    private String op = "";
    private Object oppara = "";
    /**
     * Starts as LOAD_NO_CACHE and is only stored and returned here; WebView setup elsewhere reads
     * it through getWebviewcachemode.
     */
    private int webviewcachemode = WebSettings.LOAD_NO_CACHE;
    private UserNotification lastUserNotification = null;
    private List<BookShelfTopRecom> bookShelfTopRecoms = null;
    private Boolean bookshelfneedrefresh = false;
    private Boolean bookshelfneedresort = false;
    private Boolean playsoundwhenshake = true;
    /**
     * Keyed by String; getIndexdataprepare hands back a fresh empty map when this is null.
     */
    private HashMap<String, IndexData> indexdataprepare = new HashMap<String, IndexData>();
    private String changdutext = "";
    private String giftpaytext = "";
    private Boolean paycancelconfirm = true;
    private String newUserGiftText = "立即抢礼包";

    public String GetBookUrl() {
        return bookurl;
    }

    public String GetDefaultFontUrl() {
        return defaultfonturl;
    }

    public String GetJingCaiUrl() {
        return jingcaiurl;
    }

    public String GetNameSpace() {
        return namespace;
    }

    /**
     * With two or more entries the second one wins, otherwise the only entry, otherwise 1.
     * Example: history [3, 5] gives 5, [3] gives 3, an empty list gives 1.
     */
    public Integer GetTabLastIndex() {
        Integer tabIndex = 1;
        if (tabindexhistory != null) {
            if (tabindexhistory.size() == 1) {
                tabIndex = tabindexhistory.get(0);
            } else if (tabindexhistory.size() > 1) {
                tabIndex = tabindexhistory.get(1);
            }

        }
        return tabIndex;
    }

    /**
     * Loads the user once and caches it in uinfo, so later changes in LocalData are not seen until
     * SetUserInfo replaces it. A missing stored user, or one whose ID is "0" in any letter case,
     * yields a new blank UserInfo instead.
     */
    public UserInfo GetUserInfo(Context context) {
        if (uinfo == null) {
            if (LocalData.getInstance(context).getUser() == null || LocalData.getInstance(context).getUser().getUserID().equalsIgnoreCase("0")) {
                uinfo = new UserInfo();
            } else {
                uinfo = LocalData.getInstance(context).getUser();
            }
        }
        return uinfo;
    }

    public String GetUserUrl() {
        return userurl;
    }

    public void SetUserInfo(UserInfo info) {
        // Null or an ID of "0" is ignored, so a blank user can never overwrite the cached one;
        // this also means SetUserInfo cannot be used to log the user out.
        if (info == null || info.getUserID().equalsIgnoreCase("0")) {
            return;
        }
        uinfo = info;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        // super.onCreate runs first, as Android requires; the field resets follow, so state starts
        // the same on every process start.
        super.onCreate();
        namespace = "http://tempuri.org/";
        defaultfonturl = getString(R.string.FontUrl);
        userurl = "http://h5.api.bookapp.example/user/go.aspx";
        bookurl = "http://h5.api.bookapp.example/sc/go.aspx";
        jingcaiurl = "http://h5.api.bookapp.example/jingcai/go.aspx";
        // A new empty list, so GetTabLastIndex returns 1 until callers record tab changes.
        tabindexhistory = new ArrayList<Integer>();
        readsetting = null;
        toopenbookinfo = null;
        IsOnLineBookDownloadBusy = false;
        LastPayType = 0;
        LeDuUtil.MobileOperater operater = LeDuUtil.MobileOperater.Unknown;
        // The operator comes from the device through LeDuUtil at startup and is kept until
        // setCurrentMobileOperater is called again.
        setCurrentMobileOperater(LeDuUtil.GetMobileOperater(this));
        IsNeedTwoSubmitToPay = false;
        SystemVolume = 60;
        logintodo = "";
        logintodoctx = null;
        downloadpiconwifi = true;
        usepictosplash = true;
        usepictoopenbook = true;
        bookshelffirst = false;
        op = "";
        oppara = "";
        webviewcachemode = WebSettings.LOAD_NO_CACHE;
        lastUserNotification = null;
        bookShelfTopRecoms = null;
        bookshelfneedrefresh = false;
        bookshelfneedresort = false;
        playsoundwhenshake = true;
        indexData = null;
        indexdataprepare = new HashMap<String, IndexData>();
        changdutext = "";
        giftpaytext = "";
        // Runs after the resets above, so any values it applies through the setters are not
        // overwritten by them.
        LocalData.getInstance(this).GetAppSetting(this);
        // A failure in the payment SDK's init is caught and discarded so it cannot stop startup or
        // the crash handler setup below.
        try {
            BXPay.init(getApplicationContext());
        } catch (Exception e) {
        }

        // 设置应用程序异常处理类
        CrashHandler.getInstance().init(getApplicationContext());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Each cleanup stage has its own try so that a failure clearing the cache does not skip
        // finishing activities or the exit.
        try {
            // Uses the deprecated CacheManager, hence the annotation; the null, exists and
            // directory checks keep DeleteFoldOrFile from being called on a missing path.
            File webViewCacheDir = CacheManager.getCacheFileBaseDir();
            //删除webview 缓存目录
            if (webViewCacheDir != null && webViewCacheDir.exists() && webViewCacheDir.isDirectory()) {
                LeDuUtil.DeleteFoldOrFile(webViewCacheDir.getPath());
            }
            //删除webview 缓存数据库
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
        }
        try {
            for (Activity a : activities) {
                // One activity failing to finish does not stop the loop from finishing the rest.
                try {
                    a.finish();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        // Analytics is told about the shutdown before System.exit(0), because exit ends the
        // process at once and nothing after it runs.
        MobclickAgent.onKillProcess(this.getApplicationContext());
        System.exit(0);

    }

    /**
     * @param toopenbookinfo the toopenbookinfo to set
     */
    public void setToopenbookinfo(BookInfo toopenbookinfo) {
        this.toopenbookinfo = toopenbookinfo;
    }

    /**
     * @return the toopenbookinfo
     */
    public BookInfo getToopenbookinfo() {
        return toopenbookinfo;
    }

    public void setDefaultPayType(Integer defaultPayType) {
        this.defaultPayType = defaultPayType;
    }

    /**
     * A stored value of zero or below returns 1015; any positive value is returned unchanged.
     * Example: after setDefaultPayType(0) this returns 1015, after setDefaultPayType(1022) it
     * returns 1022.
     */
    public Integer getDefaultPayType() {
        if (this.defaultPayType <= 0) {
            return 1015;
        }
        return defaultPayType;
    }

    public void setDefaultPayMoney(Integer defaultPayMoney) {
        this.defaultPayMoney = defaultPayMoney;

    }

    /**
     * Zero or below returns 10; a positive amount is returned as stored. Example: after
     * setDefaultPayMoney(-5) this returns 10, after setDefaultPayMoney(8) it returns 8.
     */
    public Integer getDefaultPayMoney() {
        if (this.defaultPayMoney <= 0) {
            return 10;
        }
        return defaultPayMoney;
    }

    /**
     * @param iSOnLineBookDownloadBusy the iSOnLineBookDownloadBusy to set
     */
    public void setIsOnLineBookDownloadBusy(Boolean iSOnLineBookDownloadBusy) {
        IsOnLineBookDownloadBusy = iSOnLineBookDownloadBusy;
    }

    /**
     * @return the iSOnLineBookDownloadBusy
     */
    public Boolean getIsOnLineBookDownloadBusy() {
        return IsOnLineBookDownloadBusy;
    }

    /**
     * @param lastPayType the lastPayType to set
     */
    public void setLastPayType(int lastPayType) {
        LastPayType = lastPayType;
    }

    /**
     * @return the lastPayType
     */
    public int getLastPayType() {
        return LastPayType;
    }

    /**
     * @param currentMobileOperater the currentMobileOperater to set
     */
    public void setCurrentMobileOperater(LeDuUtil.MobileOperater currentMobileOperater) {
        this.currentMobileOperater = currentMobileOperater;
    }

    /**
     * @return the currentMobileOperater
     */
    public LeDuUtil.MobileOperater getCurrentMobileOperater() {
        // Null is mapped to Unknown, so callers can compare the result without a null check.
        if (currentMobileOperater == null)
            return LeDuUtil.MobileOperater.Unknown;
        return currentMobileOperater;
    }

    /**
     * @param iSNeedTwoSubmitToPay the iSNeedTwoSubmitToPay to set
     */
    public void setIsNeedTwoSubmitToPay(Boolean iSNeedTwoSubmitToPay) {
        IsNeedTwoSubmitToPay = iSNeedTwoSubmitToPay;
    }

    /**
     * @return the iSNeedTwoSubmitToPay
     */
    public Boolean getIsNeedTwoSubmitToPay() {
        return IsNeedTwoSubmitToPay;
    }

    /**
     * @param systemVolume the systemVolume to set
     */
    public void setSystemVolume(int systemVolume) {
        SystemVolume = systemVolume;
    }

    /**
     * @return the systemVolume
     */
    public int getSystemVolume() {
        return SystemVolume;
    }

    /**
     * @param logintodo the logintodo to set
     */
    public void setLogintodo(String logintodo) {
        this.logintodo = logintodo;
    }

    /**
     * @return the logintodo
     */
    public String getLogintodo() {
        return logintodo;
    }

    /**
     * @param logintodoctx the logintodoctx to set
     */
    public void setLogintodoctx(Context logintodoctx) {
        this.logintodoctx = logintodoctx;
    }

    /**
     * @return the logintodoctx
     */
    public Context getLogintodoctx() {
        return logintodoctx;
    }

    /**
     * @param downloadpiconwifi the downloadpiconwifi to set
     */
    public void setDownloadpiconwifi(Boolean downloadpiconwifi) {
        this.downloadpiconwifi = downloadpiconwifi;
    }

    /**
     * @return the downloadpiconwifi
     */
    public Boolean getDownloadpiconwifi() {
        return downloadpiconwifi;
    }

    /**
     * @param usepictosplash the usepictosplash to set
     */
    public void setUsepictosplash(Boolean usepictosplash) {
        this.usepictosplash = usepictosplash;
    }

    /**
     * @return the usepictosplash
     */
    public Boolean getUsepictosplash() {
        return usepictosplash;
    }

    /**
     * @param usepictoopenbook the usepictoopenbook to set
     */
    public void setUsepictoopenbook(Boolean usepictoopenbook) {
        this.usepictoopenbook = usepictoopenbook;
    }

    /**
     * @return the usepictoopenbook
     */
    public Boolean getUsepictoopenbook() {
        return usepictoopenbook;
    }

    /**
     * @param bookshelffirst the bookshelffirst to set
     */
    public void setBookshelffirst(Boolean bookshelffirst) {
        this.bookshelffirst = bookshelffirst;
    }

    /**
     * @return the bookshelffirst
     */
    public Boolean getBookshelffirst() {
        return bookshelffirst;
    }

    /**
     * @param op the op to set
     */
    public void setOp(String op) {
        this.op = op;
    }

    /**
     * @return the op
     */
    public String getOp() {
        return op;
    }

    /**
     * @param oppara the oppara to set
     */
    public void setOppara(Object oppara) {
        this.oppara = oppara;
    }

    /**
     * @return the oppara
     */
    public Object getOppara() {
        return oppara;
    }

    /**
     * @param webviewcachemode the webviewcachemode to set
     */
    public void setWebviewcachemode(int webviewcachemode) {
        this.webviewcachemode = webviewcachemode;
    }

    /**
     * @return the webviewcachemode
     */
    public int getWebviewcachemode() {
        return webviewcachemode;
    }

    /**
     * @param lastUserNotification the lastUserNotification to set
     */
    public void setLastUserNotification(UserNotification lastUserNotification) {
        this.lastUserNotification = lastUserNotification;
    }

    /**
     * @return the lastUserNotification
     */
    public UserNotification getLastUserNotification() {
        return lastUserNotification;
    }

    //用来记录所有的Activity
    private List<Activity> activities = new ArrayList<Activity>();

    /**
     * Every activity added here is finished in onTerminate. Finished ones are dropped as others
     * are added, so closed screens are not kept.
     */
    public void addActivity(Activity activity) {
        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException. Duplicates are not checked, so adding the
        // same activity twice stores it twice.
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activities.add(activity);
    }

    /**
     * @param bookShelfTopRecoms the bookShelfTopRecoms to set
     */
    public void setBookShelfTopRecoms(List<BookShelfTopRecom> bookShelfTopRecoms) {
        this.bookShelfTopRecoms = bookShelfTopRecoms;
    }

    /**
     * @return the bookShelfTopRecoms
     */
    public List<BookShelfTopRecom> getBookShelfTopRecoms() {
        return bookShelfTopRecoms;
    }

    /**
     * @param bookshelfneedrefresh the bookshelfneedrefresh to set
     */
    public void setBookshelfneedrefresh(Boolean bookshelfneedrefresh) {
        this.bookshelfneedrefresh = bookshelfneedrefresh;
    }

    /**
     * @return the bookshelfneedrefresh
     */
    public Boolean getBookshelfneedrefresh() {
        return bookshelfneedrefresh;
    }

    /**
     * @param bookshelfneedresort the bookshelfneedresort to set
     */
    public void setBookshelfneedresort(Boolean bookshelfneedresort) {
        this.bookshelfneedresort = bookshelfneedresort;
    }

    /**
     * @return the bookshelfneedresort
     */
    public Boolean getBookshelfneedresort() {
        return bookshelfneedresort;
    }

    /**
     * @param playsoundwhenshake the playsoundwhenshake to set
     */
    public void setPlaysoundwhenshake(Boolean playsoundwhenshake) {
        this.playsoundwhenshake = playsoundwhenshake;
    }

    /**
     * @return the playsoundwhenshake
     */
    public Boolean getPlaysoundwhenshake() {
        return playsoundwhenshake;
    }

    public void setIndexData(IndexData indexData) {
        this.indexData = indexData;
    }

    public IndexData getIndexData() {
        return indexData;
    }

    /**
     * @param indexdataprepare the indexdataprepare to set
     */
    public void setIndexdataprepare(HashMap<String, IndexData> indexdataprepare) {
        this.indexdataprepare = indexdataprepare;
    }

    /**
     * @return the indexdataprepare
     */
    public HashMap<String, IndexData> getIndexdataprepare() {
        // The empty map returned for null is not stored, so entries put into it are lost; call
        // setIndexdataprepare first to keep them.
        if (indexdataprepare == null)
            return new HashMap<String, IndexData>();
        return indexdataprepare;
    }

    /**
     * @param changdutext the changdutext to set
     */
    public void setChangdutext(String changdutext) {
        this.changdutext = changdutext;
    }

    /**
     * @return the changdutext
     */
    public String getChangdutext() {
        return changdutext;
    }

    public void setGiftpaytext(String giftpaytext) {
        this.giftpaytext = giftpaytext;
    }

    public String getGiftpaytext() {
        return giftpaytext;
    }

    public void setPaycancelconfirm(Boolean paycancelconfirm) {
        this.paycancelconfirm = paycancelconfirm;
    }

    public Boolean getPaycancelconfirm() {
        return paycancelconfirm;
    }

    public void setsMSCMCCPayMoney(Integer sMSCMCCPayMoney) {
        this.sMSCMCCPayMoney = sMSCMCCPayMoney;
    }

    public Integer getsMSCMCCPayMoney() {
        return sMSCMCCPayMoney;
    }

    public void setSMSCMCCPayType(Integer sMSCMCCPayType) {
        SMSCMCCPayType = sMSCMCCPayType;
    }

    public Integer getSMSCMCCPayType() {
        return SMSCMCCPayType;
    }

    public void setSMSPayMoney(Integer sMSPayMoney) {
        SMSPayMoney = sMSPayMoney;
    }

    public Integer getSMSPayMoney() {
        return SMSPayMoney;
    }

    public void setSMSPayType(Integer sMSPayType) {
        SMSPayType = sMSPayType;
    }

    public Integer getSMSPayType() {
        return SMSPayType;
    }

    public void setNewUserGiftText(String newUserGiftText) {
        this.newUserGiftText = newUserGiftText;
    }

    public String getNewUserGiftText() {
        return newUserGiftText;
    }

    /**
     * @param readsetting the readsetting to set
     */
    public void setReadsetting(BookReadSetting readsetting) {
        this.readsetting = readsetting;
    }

    /**
     * @return the readsetting
     */
    public BookReadSetting getReadsetting() {
        return readsetting;
    }

    /**
     * @param tabindexhistory the tabindexhistory to set
     */
    public void setTabindexhistory(List<Integer> tabindexhistory) {
        // The list is kept by reference, so later changes made by the caller show up in
        // GetTabLastIndex.
        this.tabindexhistory = tabindexhistory;
    }

    /**
     * @return the tabindexhistory
     */
    public List<Integer> getTabindexhistory() {
        return tabindexhistory;
    }
}
