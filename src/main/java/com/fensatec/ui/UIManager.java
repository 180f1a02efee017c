/*
 * Singleton that inflates the layout resource named fn_root_view and keeps the resulting view in
 * mRootView.
 */
package com.fensatec.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fensatec.FNContext;
import com.fensatec.util.ResourceUtil;

public class UIManager {

    private UIManager(){

    }
    private static class SingletonHolder {
        private static final UIManager INSTANCE = new UIManager();
    }

    public static UIManager getInstance(){
        return UIManager.SingletonHolder.INSTANCE;
    }

    private View mRootView;

    /**
     * The layout is inflated through the game activity from FNContext. The context argument is
     * used only to look up the resource id, and the view is inflated with a null parent.
     */
    public void Init(Context context, ViewGroup root){
        mRootView = LayoutInflater.from(FNContext.getInstance().getGameActivity())
                .inflate(ResourceUtil.getResourcesIdByName(context, "layout", "fn_root_view"), null);
    }
}
