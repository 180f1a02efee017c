/*
 * Builds the overseas login screen from the fragment_login layout and lays it over the game
 * activity, showing one button per method named in the FN_LOGIN_METHOD meta-data. A button press
 * blocks further presses and starts a login of the matching type through a fresh FNLoginManager,
 * with this view as its notifier. Success hands the user to the notifier given to showView and
 * removes the screen. Failure or cancel only unblocks the buttons so the player can choose again.
 * One instance is registered by init and reused for every showView.
 */
package com.fensatec.liboversea.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fensatec.FNContext;
import com.fensatec.SDKBaseView;
import com.fensatec.login.FNLoginManager;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;

public class OverseasLoginView implements FNLoginNotifier {
    private static String TAG = "LoginView";
    Context context;
    private View _view;
    private FNLoginNotifier callback;
    /**
     * Blocks a second login while one is running; each button press clears it, and enableClick,
     * onFailed and onCancel set it again.
     */
    private boolean clickEnabled = true;

    public OverseasLoginView(Context context) {
        this.context = context;
    }

    /**
     * Builds the view on the application context; the layout itself is inflated from the game
     * activity later, in showView.
     */
    public static void init() {
        FNLoginManager.registerLoginView(new OverseasLoginView(FNContext.getInstance().getApplicationContext()));
    }

    /**
     * Each call inflates a fresh layout into _view and replaces the stored callback, and close
     * removes only the latest layout.
     */
    public void showView(FNLoginNotifier callback) {
        Log.d(TAG, "showView" );
        this.callback = callback;
        Activity activity = FNContext.getInstance().getGameActivity();
        LayoutInflater inflater = LayoutInflater.from(FNContext.getInstance().getGameActivity());
        _view = inflater.inflate(ResourceUtil.getResourcesIdByName(activity, "layout", "fragment_login"), null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        Rect rect = new Rect();
        _view.getDrawingRect(rect);
        rect.bottom = 0;
        rect.top = 0;
        _view.layout(rect.left, rect.top, rect.right, rect.bottom);
        // addContentView must run on the UI thread. From another thread it is posted, and the
        // setup below then runs on the inflated tree before the tree is attached.
        postMainThread(()->  FNContext.getInstance().getGameActivity()
                .addContentView(_view, layoutParams));
        // The control fields must be filled before the steps below, which read them.
        getControlIns();
        handleLoginMethod();
        setControlEvent();
        setTranslationY();
        loadingLoginMask();
    }

    /**
     * Runs the callback inline on the main thread; from any other thread it is posted to the main
     * looper and runs later.
     */
    public static void postMainThread(SDKBaseView.MainTheardCallback callback) {
        if (isMainThread())
            callback.run();
        else
            new Handler(Looper.getMainLooper()).post(() -> callback.run());
    }

    public static boolean isMainThread(){
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private void handleLoginMethod() {
        // The meta-data is a '|'-separated list such as "GUEST|FB|GOOGLE". A button is shown when
        // the whole string contains its name, so matching is by substring, not by exact entry.
        String  loginMethod = FNUtils.getApplicationMetaData("FN_LOGIN_METHOD");
        if(TextUtils.isEmpty(loginMethod)){
            Log.d(TAG, "default login method");
            loginMethod ="GUEST|FB";
        }
        if(btn_google_login!=null)
            btn_google_login.setVisibility(loginMethod.contains("GOOGLE")?View.VISIBLE:View.GONE);
        if(btn_kakao_login!=null)
            btn_kakao_login.setVisibility(loginMethod.contains("KAKAO")?View.VISIBLE:View.GONE);
        if(btn_guest_login!=null)
            btn_guest_login.setVisibility(loginMethod.contains("GUEST")?View.VISIBLE:View.GONE);
        if(btn_facebook_login!=null)
            btn_facebook_login.setVisibility(loginMethod.contains("FB")?View.VISIBLE:View.GONE);
        Log.d(TAG,"handleLoginMethod:"+loginMethod+",length:"+loginMethod.split("\\|").length);
        // The count comes from the split and not from the visible buttons: "GUEST|FB" gives 2, and
        // an unknown name still adds one.
        loginButtonAdapter(loginMethod.split("\\|").length);
    }

    private void loadingLoginMask(){
        ImageView mask = getControl("loginMask");
        if(mask==null){
            Log.d(TAG,"no loginMask");
            return;
        }
        ViewGroup.LayoutParams params = mask.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // With a login_bg drawable one side fills and the other wraps: FN_LOGIN_BG_HEIGHT_ADAPTER
        // "true" fills the height and wraps the width, and any other value fills the width.
        // Without the drawable both sides stay MATCH_PARENT from above.
        int resid = ResourceUtil.getResourcesIdByName(context, "drawable", "login_bg");
        if(resid>0){
            Log.d(TAG,"login_bg resid:"+resid);
            mask.setImageResource(resid);
            if("true".equals( FNUtils.getApplicationMetaData("FN_LOGIN_BG_HEIGHT_ADAPTER"))){
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }else{
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }else{
            Log.d(TAG,"login_bg resid not found");
        }
        mask.setLayoutParams(params);
    }

    private void setScale(ConstraintLayout dom,float scale){
        if(dom==null){
            return;
        }
        dom.setScaleX(scale);
        dom.setScaleY(scale);
    }

    /**
     * Exactly four methods shrink every button to 0.82 and drop the gap between them. Any other
     * count keeps scale 1 and puts a divider drawable 14 pixels wide between the container's
     * children.
     */
    private void loginButtonAdapter(int len){
        int width=14;
        float scale=1f;
        if(len==4){
            width=0;
            scale=0.82f;
        }
        Log.d(TAG,"loginButtonAdapter:"+len+",divider:"+width+",scale:"+scale);
        GradientDrawable divider = new GradientDrawable();
        divider.setSize(width,10);
        // loginContainer is used without a null check, so the layout needs an id named
        // loginContainer.
        loginContainer.setDividerDrawable(divider);
        loginContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        setScale(btn_facebook_login,scale);
        setScale(btn_guest_login,scale);
        setScale(btn_kakao_login,scale);
        setScale(btn_google_login,scale);
    }

    private void setTranslationY(){
        String str = FNUtils.getApplicationMetaData("FN_LOGIN_OFFSET");
        if(TextUtils.isEmpty(str)){
            return;
        }
        // Float.parseFloat throws on a value that is not a number; "120" moves the dialog 120
        // pixels down. The layout needs overseas_login_dialog when the offset is set.
        float yoffset = Float.parseFloat(str);
        Log.d(TAG, "setTranslationY:"+str+",offset:"+yoffset);
        loginDialog.setTranslationY(yoffset);
    }

    /**
     * Does nothing before the first showView. The removal runs on the main thread and is skipped
     * when the view has no parent, either because it was never attached or because it was already
     * removed.
     */
    public void close() {
        if (_view == null) {
            return;
        }
        postMainThread(() -> {
            try {
                ViewGroup parentView = (ViewGroup) _view.getParent();
                if (parentView == null) {
                    Log.d(TAG, "close parent is null");
                    return;
                }
                parentView.removeView(_view);
            } catch (Exception ex) {
                Log.d(TAG, "closeAll error");
                ex.printStackTrace();
            }
        });
    }

    /**
     * Resolves the id by name in the game activity's resources and returns null when the name is
     * unknown there. The generic cast is unchecked, so a field of the wrong view type fails where
     * the result is assigned.
     */
    protected <T> T getControl(String id) {
        int resourcesIdByName = ResourceUtil.getResourcesIdByName(FNContext.getInstance().getGameActivity(), "id", id);
        if(resourcesIdByName==0){
            return null;
        }
        return (T) (_view.findViewById(resourcesIdByName));
    }

    ConstraintLayout btn_kakao_login;
    ConstraintLayout btn_facebook_login;
    ConstraintLayout btn_guest_login;
    ConstraintLayout btn_google_login;
    LinearLayout loginContainer;
    ConstraintLayout loginDialog;


    private void getControlIns() {
        btn_kakao_login = getControl("btn_kakao_login");
        btn_facebook_login = getControl("btn_facebook_login");
        btn_guest_login = getControl("btn_guest_login");
        btn_google_login = getControl("btn_google_login");
        loginContainer = getControl("loginContainer");
        loginDialog = getControl("overseas_login_dialog");
    }

    /**
     * All four buttons are used without checks, so every id must exist in the layout, even for
     * methods that handleLoginMethod hides. The numbers are the login types FNLoginManager
     * dispatches on: 1 is its own guest login, and the others go to registered channels.
     */
    private void setControlEvent() {
        btn_kakao_login.setOnClickListener(view -> {
            if(!clickEnabled) {
                Log.d(TAG, "btn_kakao_login clickEnabled false");
                return;
            }
            Log.d(TAG, "btn_kakao_login");
            clickEnabled=false;
            FNLoginManager.getNewInstance().Login(10,this);
        });
        btn_facebook_login.setOnClickListener(view -> {
            if(!clickEnabled) {
                Log.d(TAG, "btn_kakao_login clickEnabled false");
                return;
            }
            Log.d(TAG, "btn_facebook_login");
            clickEnabled=false;
            FNLoginManager.getNewInstance().Login(6,this);
        });
        btn_google_login.setOnClickListener(view -> {
            if(!clickEnabled) {
                Log.d(TAG, "btn_kakao_login clickEnabled false");
                return;
            }
            Log.d(TAG, "btn_google_login");
            clickEnabled=false;
            FNLoginManager.getNewInstance().Login(9,this);
        });
        btn_guest_login.setOnClickListener(view -> {
            if(!clickEnabled) {
                Log.d(TAG, "btn_kakao_login clickEnabled false");
                return;
            }
            Log.d(TAG, "btn_guest_login");
            clickEnabled=false;
            FNLoginManager.getNewInstance().Login(1,this);
        });
        // A click listener makes the mask clickable, so taps on it are taken by the mask and do
        // not reach views behind it.
        ImageView loginMask = getControl("loginMask");
        if(loginMask!=null) {
            loginMask.setOnClickListener(view -> {
                Log.d(TAG, "mask click");
            });
        }
    }

    public void enableClick(){
        Log.d(TAG, "enableClick");
        clickEnabled=true;
    }

    @Override
    public void onSuccess(FNLoginUserinfo userinfo) {
        Log.d(TAG, "onSuccess");
        if(callback!=null)
            callback.onSuccess(userinfo);
        close();
    }

    @Override
    public void onFailed(String code, String msg) {
        Log.d(TAG, "onFailed");
        enableClick();
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
        enableClick();
    }

}
