/*
 * Hosts four child activities (book store, bookshelf, discover, user center) in a TabHost,
 * switched through a bottom bar of LinearLayouts. onCreate runs InitUI, InitListener and InitData
 * in that order, then registers a receiver so other components can switch tabs by broadcast. The
 * first window focus runs Init, and each later focus replays any pending operation stored on
 * CustumApplication. Window focus also sets up the image loader once. Tab indexes passed around
 * are 1-based (1 store, 2 shelf, 3 discover, 4 user), while TabHost positions are 0-based in the
 * same order.
 */
package com.brivoria.ledu;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivoria.activity.BookShelfActivity;
import com.brivoria.activity.BookStoreActivity;
import com.brivoria.activity.DiscoverActivity;
import com.brivoria.activity.UserCenterActivity;
import com.brivoria.base.CommandHelper;
import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.entity.AlertDialogInfo;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.interfaces.IAlertDialogListener;
import com.brivoria.popup.AlertDialogPopUp;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.SettingValue;
import com.brivoria.webservice.HttpUtil;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qy.pay.listener.PayAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabActivity implements IActivityInterface {

    // 工作区
    private Context ctx;
    /**
     * Stays true until the first focus gain, which uses it to choose Init over HandleOP.
     */
    private Boolean isload = true;
    public static final String TAB_BookStore = "bookstore"; // bookstore tab
    public static final String TAB_BookShelf = "bookshelf"; // bookshelf tab
    public static final String TAB_Discover = "discover"; // discover tab
    public static final String TAB_User = "user"; // user tab
    /**
     * Static, so it is shared across instances; it is assigned in InitUI, and both the receiver
     * and SetSelectedTab need it to be set.
     */
    private static TabHost tabHost; // tabhost
    /**
     * Starts at construction time, so a back press within 2000 ms of creation goes straight to the
     * exit dialog instead of the toast.
     */
    private long lastbacktime = System.currentTimeMillis();
    private CommandHelper helper = null;
    private CustumApplication application = null;

    /**
     * "tab_settabindex" switches to the tab in the "index" extra; "bookstore_gourl" switches to
     * the store unless it is already showing.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(
                    "android.intent.action.tab_settabindex")) {
                try {
                    // A missing extra defaults to 1, the book store; any failure while switching
                    // is ignored.
                    Integer index = intent.getIntExtra("index", 1);
                    SetSelectedTab(index);
                } catch (Exception ex) {

                }
            } else if (intent.getAction().equalsIgnoreCase(
                    "android.intent.action.bookstore_gourl")) {
                // getCurrentTab is 0-based, and position 0 is the store because InitUI adds it
                // first; SetSelectedTab takes the 1-based index 1 for the same tab.
                if (tabHost.getCurrentTab() != 0) {
                    SetSelectedTab(1);
                }
            }
        }
    };

    // 底部导航
    private LinearLayout tab_bookstore;
    private LinearLayout tab_bookshelf;
    private LinearLayout tab_discover;
    private LinearLayout tab_user;

    /**
     * Runs one pending operation from one of two sources: a recommendation on the user info, which
     * wins, or the op/oppara strings on the application. Both sources are cleared before acting,
     * so a later focus gain does not repeat the operation.
     */
    private void HandleOP() {
        if (application.GetUserInfo(ctx).getUserRecom() != null) {
            final BookShelfTopRecom recom = application.GetUserInfo(ctx)
                    .getUserRecom();
            // Clearing before the dialog shows means choosing cancel drops the recommendation for
            // good.
            application.GetUserInfo(ctx).setUserRecom(null);
            application.setOp("");
            application.setOppara("");
            // A direct recommendation runs at once; any other recommendation first asks the user,
            // and only submit runs it.
            if (recom.getOpenDirect()) {
                helper.HandleOp(recom);
            } else {
                new AlertDialogPopUp(ctx, AlertDialogInfo
                        .BuildConfirmAlertDialog("专属推荐",
                                recom.getRecomText())
                        .setBTNText(new String[] {"去看看", "取消"})
                        .setDialogListener(new IAlertDialogListener() {

                            @Override
                            public void onAlertDialogSubmit() {
                                helper.HandleOp(recom);

                            }

                            @Override
                            public void onAlertDialogCancel() {

                            }
                        })).ShowPopupFromButton(ctx);
            }
        } else if (!application.getOp().equalsIgnoreCase("")) {
            // Wraps the plain op and parameter in a BookShelfTopRecom, so both sources go through
            // the same helper.HandleOp path.
            BookShelfTopRecom recom = new BookShelfTopRecom();
            recom.setRecomOp(application.getOp());
            recom.setOpPara(application.getOppara().toString());
            application.setOp("");
            application.setOppara("");
            helper.HandleOp(recom);
        }
    }

    /**
     * Runs once, on the first focus gain: it sets the global HTTP timeout to 20000 ms and creates
     * the helper, which HandleAward and HandleOP then use. A failure in payment setup is ignored
     * so that the award and the pending operation still run.
     */
    private void Init() {
        HttpUtil.defaultTimeout = 20000;
        helper = new CommandHelper(ctx, getWindow().getDecorView(), null);
        try {
            PayAgent.init(ctx);
        } catch (Exception e) {

        }
        helper.HandleAward();
        HandleOP();
    }

    /**
     * Paints the bar so the selected tab shows its "_on" image and orange text, and every other
     * tab shows its normal image and grey text. Each tab layout must have an ImageView as child 0
     * and a TextView as child 1; a cast failure is swallowed.
     */
    private void SetTabSelectedMode(Integer TabIndex) {
        try {
            int[] normalimg = {R.drawable.tab_bookstore,
                    R.drawable.tab_bookshelf, R.drawable.tab_discover,
                    R.drawable.tab_user};
            int[] selectimg = {R.drawable.tab_bookstore_on,
                    R.drawable.tab_bookshelf_on, R.drawable.tab_discover_on,
                    R.drawable.tab_user_on};
            LinearLayout[] tabs = {tab_bookstore, tab_bookshelf, tab_discover,
                    tab_user};
            List<LinearLayout> list = new ArrayList<LinearLayout>();
            switch (TabIndex) {
                case 1 :
                    list.add(tab_bookshelf);
                    list.add(tab_discover);
                    list.add(tab_user);
                    break;
                case 2 :
                    list.add(tab_bookstore);
                    list.add(tab_discover);
                    list.add(tab_user);
                    break;
                case 3 :
                    list.add(tab_bookshelf);
                    list.add(tab_bookstore);
                    list.add(tab_user);
                    break;
                case 4 :
                    list.add(tab_bookshelf);
                    list.add(tab_discover);
                    list.add(tab_bookstore);
                    break;
            }

            // The counter is 1-based so it can be compared with TabIndex directly. Example:
            // TabIndex 3 gives tabs[2], the discover tab, the image tab_discover_on. An index
            // outside 1–4 leaves all four tabs normal.
            for (int i = 1; i <= tabs.length; i++) {
                ImageView ivImg = (ImageView) tabs[i - 1].getChildAt(0);
                TextView ivTv = (TextView) tabs[i - 1].getChildAt(1);
                if (i != TabIndex) {
                    ivImg.setBackgroundResource(normalimg[i - 1]);
                    ivTv.setTextColor(Color.parseColor("#888888"));
                } else {
                    ivImg.setBackgroundResource(selectimg[i - 1]);
                    ivTv.setTextColor(Color.parseColor("#f96d13"));
                }
            }
        } catch (Exception ex) {

        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.brivoria.interfaces.IActivityInterface#InitData()
     */
    @Override
    public void InitData() {
        // Picks the starting tab from the pending op, defaulting to 2 (bookshelf). The op itself
        // is not cleared here; HandleOP runs and clears it on the first focus. Example: op
        // "opendiscover" with both discover flags off gives 1, the store.
        int tabindex = 2;
        try {
            if (!application.getOp().equalsIgnoreCase("")) {
                // "openbookshelf" keeps the default 2; "openusercenter" gives 4; any other
                // unrecognised op opens the store.
                if (!application.getOp().equalsIgnoreCase("openbookshelf")) {
                    if (application.getOp().equalsIgnoreCase("opendiscover")) {
                        // Discover opens if either the static setting or the locally stored flag
                        // allows it.
                        if (SettingValue.showdiscover
                                || LocalData
                                .getInstance(MainActivity.this)
                                .GetShowDiscover()) {
                            tabindex = 3;
                        } else {
                            tabindex = 1;
                        }
                    } else if (application.getOp().equalsIgnoreCase(
                            "openusercenter")) {
                        tabindex = 4;
                    } else {
                        tabindex = 1;
                    }
                }
            } else {
                // With no op, the store opens only when the bookshelf-first flag is off and
                // SettingValue.bookid equals "0"; otherwise the shelf stays.
                if (!application.getBookshelffirst()) {
                    if (SettingValue.bookid.equalsIgnoreCase("0")) {
                        tabindex = 1;
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception while reading the flags falls back to the store.
            tabindex = 1;
        }
        SetSelectedTab(tabindex);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.brivoria.interfaces.IActivityInterface#InitListener()
     */
    @Override
    public void InitListener() {
        // Each bar item maps to its 1-based index, so clicks share the history and highlight logic
        // in SetSelectedTab.
        tab_bookstore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SetSelectedTab(1);
            }
        });

        tab_bookshelf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SetSelectedTab(2);
            }
        });

        tab_discover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SetSelectedTab(3);
            }
        });

        tab_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SetSelectedTab(4);
            }
        });

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // The lookup key is the tab spec tag, so the newly shown child activity runs its
                // focus-gain logic every time it is selected.
                Activity actity = getLocalActivityManager().getActivity(tabId);
                if (actity != null) {
                    actity.onWindowFocusChanged(true);
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     *
     * @see com.brivoria.interfaces.IActivityInterface#InitUI()
     */
    @Override
    public void InitUI() {
        // Tabs are added in the order store, shelf, discover, user, which gives positions 0 to 3.
        // Their tags are the constants SetSelectedTab switches on.
        tabHost = getTabHost();
        tabHost.setup();
        tabHost.getTabWidget();
        // The user center tab opens with the list type "usercenter", a hidden header, and
        // backfinish false.
        Intent usercenterintent = new Intent(ctx, UserCenterActivity.class);
        usercenterintent.putExtra("oppara", "listtype=usercenter");
        usercenterintent.putExtra("hideheader", true);
        usercenterintent.putExtra("backfinish", false);
        tabHost.addTab(tabHost.newTabSpec(TAB_BookStore)
                .setIndicator(TAB_BookStore)
                .setContent(new Intent(ctx, BookStoreActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(TAB_BookShelf)
                .setIndicator(TAB_BookShelf)
                .setContent(new Intent(ctx, BookShelfActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(TAB_Discover)
                .setIndicator(TAB_Discover)
                .setContent(new Intent(ctx, DiscoverActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(TAB_User).setIndicator(TAB_User)
                .setContent(usercenterintent));

        // 取得底部导航的各个标签
        tab_bookstore = (LinearLayout) findViewById(R.id.Tab_BookStore);
        tab_bookshelf = (LinearLayout) findViewById(R.id.Tab_BookShelf);
        tab_discover = (LinearLayout) findViewById(R.id.Tab_Discover);
        tab_user = (LinearLayout) findViewById(R.id.Tab_User);

        // Only the bar item is hidden; the discover tab stays registered, so SetSelectedTab(3) can
        // still show it.
        if (!LocalData.getInstance(ctx).GetShowDiscover()) {
            tab_discover.setVisibility(View.GONE);
        }
    }

    /**
     * Records the index newest first and keeps at most three entries. When the list already holds
     * three or more, it is cut to its first two before the new index goes in. Example: [2,1,4] and
     * select 3 gives [2,1], then [3,2,1]. The first call starts from an empty list. An index
     * outside 1–4 is still recorded, but it switches no tab and leaves every bar item painted
     * normal.
     */
    public void SetSelectedTab(Integer tabIndex) {
        if (application.getTabindexhistory() == null) {
            application.setTabindexhistory(new ArrayList<Integer>());
        } else {
            if (application.getTabindexhistory().size() >= 3) {
                application.setTabindexhistory(new ArrayList<Integer>(application.getTabindexhistory()
                        .subList(0, 2)));
            }
        }
        application.getTabindexhistory().add(0, tabIndex);
        // 选择跳转
        switch (tabIndex) {
            case 1 :
                tabHost.setCurrentTabByTag(TAB_BookStore);
                break;
            case 2 :
                tabHost.setCurrentTabByTag(TAB_BookShelf);
                break;
            case 3 :
                tabHost.setCurrentTabByTag(TAB_Discover);
                break;
            case 4 :
                tabHost.setCurrentTabByTag(TAB_User);
                break;
        }
        SetTabSelectedMode(tabIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come first because InitUI looks up the bar views. InitUI sets the
        // fields that InitListener attaches to, and InitData calls SetSelectedTab, which needs
        // both tabHost and those bar views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ctx = MainActivity.this;
        application =
                (CustumApplication) MainActivity.this
                        .getApplicationContext();
        InitUI(); // 初始化UI
        InitListener(); // 初始化监听器
        InitData(); // 初始化数据
        // The push SDK gets the application context rather than the activity.
        PushManager.getInstance().initialize(this.getApplicationContext());
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.tab_settabindex");
        mFilter.addAction("android.intent.action.bookstore_gourl");
        // The receiver is registered only after the tabs exist, because its handling calls
        // SetSelectedTab; onDestroy unregisters it.
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so this activity never finishes through the default back
        // behaviour. The first press, or any press more than 2000 ms after the last toast, shows a
        // toast and restarts the timer. A press within 2000 ms opens the exit dialog. Example:
        // presses at 0, 1500 and 1800 ms show the toast, then the dialog, then the dialog again,
        // since the dialog path leaves the timer alone.
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - lastbacktime) > 2000) {
                CustomToAst.ShowToast(ctx, "再次点击返回退出应用");
                lastbacktime = System.currentTimeMillis();
            } else {
                new AlertDialogPopUp(ctx, AlertDialogInfo
                        .BuildConfirmAlertDialog("确认退出", "确认退出软件么？欢迎有时间回来继续畅享阅读，我们每天都会上新书，每天登陆更有乐读币赠送，别忘了哦!")
                        .setBTNText(new String[] {"残忍退出", "继续阅读"})
                        .setDialogListener(new IAlertDialogListener() {

                            @Override
                            public void onAlertDialogSubmit() {
                                // Choosing the first button, "残忍退出", calls onTerminate on the
                                // application.
                                application.onTerminate();
                            }

                            @Override
                            public void onAlertDialogCancel() {

                            }
                        })).ShowPopupFromButton(ctx);
            }

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus gain runs the full Init; later ones run only HandleOP, which picks up
        // operations that other screens set on the application meanwhile.
        if (hasFocus) {
            if (isload) {
                isload = false;
                Init();
            } else {
                HandleOP();
            }

            // 图片加载
            String Dir = LeDuUtil.GetAppFold(ctx) + "imagecache";
            if (!new File(Dir).exists())
                new File(Dir).mkdirs();
            // 缓存加载
            if (!ImageLoader.getInstance().isInited()) {
                // The book-cover drawable serves as the placeholder while loading, for an empty
                // URI and on failure; images are cached in memory and on disk.
                DisplayImageOptions options =
                        new DisplayImageOptions.Builder()
                                .showImageOnLoading(
                                        R.drawable.listitem_bookcover)
                                .showImageForEmptyUri(
                                        R.drawable.listitem_bookcover)
                                .showImageOnFail(R.drawable.listitem_bookcover)
                                .cacheInMemory(true)
                                .cacheOnDisc(true)
                                .imageScaleType(
                                        ImageScaleType.EXACTLY_STRETCHED)
                                .build();
                ImageLoaderConfiguration config =
                        new ImageLoaderConfiguration.Builder(ctx)
                                .diskCache(new UnlimitedDiscCache(new File(Dir)))
                                .defaultDisplayImageOptions(options).build();
                ImageLoader.getInstance().init(config);
            }
        }
    }
}
