/*
 * Runs a subclass's DoInBackground off the UI thread, then passes its result to the registered
 * listener in onPostExecute on the UI thread; with no listener the result is dropped.
 */
package com.brivoria.base;

import android.os.AsyncTask;

/**
 * 有结果的异步执行类
 */
public abstract class ResultAyncTask extends AsyncTask<Object, Object, Object> {

    AyncFinishListener ayncfinishlistener;

    /**
     * 异步解析
     */
    public abstract Object DoInBackground(Object... params);


    @Override
    protected Object doInBackground(Object... params) {
        return DoInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        if (ayncfinishlistener != null) {
            ayncfinishlistener.AyncFinishResult(result);
        }
    }


    /**
     * Set before the task finishes, because onPostExecute reads the listener only once.
     */
    public void setFinishListener(AyncFinishListener finishListener) {
        this.ayncfinishlistener = finishListener;
    }

    public interface AyncFinishListener {
        void AyncFinishResult(Object result);
    }
}
