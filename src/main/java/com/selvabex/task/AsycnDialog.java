/*
 * Reference-counts show and dismiss calls on a wrapped WcfDialog so overlapping tasks share one
 * dialog. Only the first show reaches the wrapped dialog, and the wrapped dialog's hide runs when
 * a dismiss drops the count from one.
 */
package com.selvabex.task;

import android.util.Log;

public class AsycnDialog implements WcfDialog{

    private static final String TAG = AsycnDialog.class.getSimpleName();
    private WcfDialog wcfDialog;
    /**
     * Number of show calls not yet matched by dismiss. Zero means the wrapped dialog has not been
     * shown.
     */
    private int num = 0;

    public AsycnDialog(WcfDialog wcfDialog) {
        this.wcfDialog = wcfDialog;
    }

    @Override
    public synchronized void show() {
        Log.e(TAG, "\ufffd\ufffd\ufffd\ufffdshow");
        if (num == 0){
            wcfDialog.show();
        }
        ++num;
    }

    @Override
    public synchronized void hide() {
    }

    @Override
    public synchronized void dismiss() {
        Log.e(TAG, "\ufffd\ufffd\ufffd\ufffddismiss");
       if (num == 1){
           wcfDialog.hide();
       }
        --num;
    }
}
