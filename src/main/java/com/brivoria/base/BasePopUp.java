/*
 * Abstract PopupWindow that maps IActivityInterface's InitData, InitUI and InitListener onto
 * subclass hooks and manages one shared popup through GetInstance, HideCurrentPopup and
 * ClearInstance. Showing at a location hides the current popup first, and dismissing clears the
 * instance when one exists.
 */
package com.brivoria.base;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brivoria.interfaces.IActivityInterface;

public abstract class BasePopUp extends PopupWindow implements IActivityInterface {
    protected Context ctx = null;
    protected CustumApplication application = null;
    protected LayoutInflater inflater = null;
    protected View popupview = null;

    public BasePopUp(Context context) {
        super(context);
        // The application object must be a CustumApplication, or this cast throws and the popup
        // cannot be built.
        application = (CustumApplication) context.getApplicationContext();
    }

    public abstract BasePopUp GetInstance();

    public abstract void HideCurrentPopup();

    public abstract void ClearInstance();


    /**
     * PopUP的初始化函数
     */
    public void Init() {

        // Any exception from GetInstance or HideCurrentPopup is swallowed and Init simply returns.
        try {
            //如果没有这个实例跳过
            if (GetInstance() != null)
                HideCurrentPopup();
        } catch (Exception e) {

            return;
        }
    }

    @Override
    public void InitData() {
        InitPopupData();
    }

    @Override
    public void InitListener() {
        InitPopupListener();
        //关闭事件
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (GetInstance() != null)
                    ClearInstance();

            }
        });
    }

    public abstract void InitPopupData();

    public abstract void InitPopupUI();

    public abstract void InitPopupListener();

    @Override
    public void InitUI() {
        InitPopupUI();
    }

    public void ShowPopup(View contentview) {
        ShowPopup(contentview, Gravity.CENTER, 0, 0);
    }

    public void ShowPopup(View contentview, Integer x, Integer y) {
        ShowPopup(contentview, Gravity.FILL, x, y);
    }

    /**
     * 展现popup
     */
    public void ShowPopup(View contentview, Integer gravity, Integer x, Integer y) {
        HideCurrentPopup();
        this.showAtLocation(contentview, gravity, x, y);
    }

    public void ShowPopupFormButtom(View contentview) {
        ShowPopup(contentview, Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
    }

    /**
     * 在底部展现的窗口
     */
    public void ShowPopupFromButton(Context context) {
        // These helpers show GetInstance(), not this object, over the Activity's decor view and
        // only when it is not already showing; a null instance does nothing, and a context that is
        // not an Activity throws a cast error that is swallowed, so nothing appears.
        try {
            if (GetInstance() != null)
                if (!GetInstance().isShowing())
                    GetInstance().ShowPopupFormButtom(((Activity) context).getWindow().getDecorView());
        } catch (Exception e) {
        }
    }

    public void ShowPopupFromCenter(Context context) {
        try {
            if (GetInstance() != null)
                if (!GetInstance().isShowing())
                    GetInstance().ShowPopup(((Activity) context).getWindow().getDecorView());
        } catch (Exception e) {
        }
    }

}
