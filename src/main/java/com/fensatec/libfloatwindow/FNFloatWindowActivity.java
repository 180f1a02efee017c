/*
 * Shows the SDK's floating menu as a full activity with these sections: account binding,
 * customer-service FAQ entries, social follow links, the home site, a privacy link and logout.
 * Each section is shown or hidden from app meta-data, help-desk entrances, game config and the
 * user's bind status. onCreate fetches the views through getControl and wires privacy, close and
 * logout. initVisible then decides visibility and initEvents attaches click handlers, so both must
 * run after the lookups. Binding goes through FNSdk.onBindAccount, whose callback updates
 * FNUserinfo and the bound/unbound labels, or shows a toast through handleBind on failure.
 */
package com.fensatec.libfloatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fensatec.FNApplication;
import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.conf.AiHhelpCnf;
import com.fensatec.conf.GameCnfV1;
import com.fensatec.lifecycles.FNLifecycleBroadcast;
import com.fensatec.notifier.FNBindNotifier;
import com.fensatec.protocol.IFNActivity;
import com.fensatec.ui.FNActivityManager;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IFNActivity so FNActivityManager can hold this window as its current handler between
 * onCreate and onDestroy; getActivity hands back this instance.
 */
public class FNFloatWindowActivity extends Activity implements IFNActivity {

    private static String Tag = FNFloatWindowActivity.class.getSimpleName();

    // 窗口
    ImageView close;
    ImageView mask;

    // Account
    ConstraintLayout bindAccount;
    ConstraintLayout bindGoogle;
    TextView bindedGoogle;
    TextView noBindGoogle;
    ConstraintLayout bindFb;
    TextView bindedFb;
    TextView noBindFb;

    // FAQ
    ConstraintLayout faq;
    TextView faqAccount;
    TextView faqTopUp;
    TextView faqGuides;
    TextView faqFeedback;
    TextView faqOther;

    // Follow
    ConstraintLayout follow;
    ConstraintLayout fanspage;
    ConstraintLayout fbGroup;

    // 官网
    ConstraintLayout siteBtn;
    /**
     * Static, so once goSite has run, the red dot stays hidden in every later opening of this
     * window until the process ends.
     */
    private static boolean isRedDotClicked = false;
    ImageView reddot;

    // 隐私政策
    TextView privacy;

    // 登出
    ConstraintLayout logoutContainer;
    ImageView logout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置轻窗布局
        setContentView(ResourceUtil.getResourcesIdByName(FNContext.getInstance().getGameActivity(), "layout", "fn_float_window"));

        close = getControl("fn_fl_close");
        mask = getControl("fn_fl_mask");

        // 初始化"账号管理"的控件
        bindAccount = getControl("fn_fl_bind_account");
        bindGoogle = getControl("fn_fl_bind_google");
        bindedGoogle = getControl("fn_fl_google_bind");
        noBindGoogle = getControl("fn_fl_google_nobind");
        bindFb = getControl("fn_fl_bind_fb");
        bindedFb = getControl("fn_fl_fb_bind");
        noBindFb = getControl("fn_fl_fb_nobind");

        // 初始化"faq"的控件
        faq = getControl("fn_fl_faq");
        faqAccount = getControl("fn_faq_account");
        faqTopUp = getControl("fn_fl_faq_topup");
        faqGuides = getControl("fn_fl_faq_guides");
        faqFeedback = getControl("fn_fl_faq_feedback");
        faqOther = getControl("fn_fl_faq_other");

        // 初始化"关注"的控件
        follow = getControl("fn_fl_follow");
        fanspage = getControl("fn_follow_fbfans");
        fbGroup = getControl("fn_follow_fbgroup");

        // "官网"的控件
        siteBtn = getControl("fn_site");
        reddot = getControl("fn_fl_dot");

        // 初始化隐私政策Textview
        privacy = getControl("fn_fl_privacy");
        privacy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        String url = FNUtils.getApplicationMetaData("FN_PRIVACY_URL");
        // The click handler below repeats the empty check, although the link is already hidden in
        // that case.
        privacy.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        privacy.setOnClickListener(v -> {
            if(TextUtils.isEmpty(url)) return;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        });

        // 初始化登出按钮
        logoutContainer = getControl("fn_fl_logout");
        logout = getControl("fn_fl_logout_icon");


        // 事件绑定
        logout.setOnClickListener(v -> {
            restart();
        });

        close.setOnClickListener(v -> {
            finish();
        });

        // 拦截遮罩点击
        mask.setOnClickListener(v ->{
        });

        // 初始化google是否绑定
        noBindGoogle.setVisibility(View.VISIBLE);
        // 初始化fb是否绑定
        noBindFb.setVisibility(View.VISIBLE);

        // Both calls dereference the fields fetched above, so they must stay after the getControl
        // lookups.
        initVisible();
        initEvents();

        // Registered only while this window lives; onDestroy clears the handler again.
        FNActivityManager.getInstance().setActivityHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FNActivityManager.getInstance().emptyActivityHandler();
    }

    /**
     * Called on failed binds: code "110127" selects the fn_fl_already_binded string and any other
     * or missing code selects fn_fl_bindfailed. Malformed JSON is only logged, and a missing
     * resource (id 0) or empty text also shows no toast.
     */
    private void handleBind(String content){
        int resourceId = 0;
        String info = null;
        try {
            JSONObject obj = new JSONObject(content);
            String code = obj.optString("code");
            info = !"110127".equals(code) ? "fn_fl_bindfailed" : "fn_fl_already_binded";
        } catch (JSONException e) {
            Log.d(Tag, "handleBind: " + e.getMessage());
            return;
        }

        // The id is resolved against the application context, while the text is read from this
        // activity's resources.
        resourceId = ResourceUtil.getResourcesIdByName(FNApplication.getAppContext(), "string", info);
        Log.d(Tag, "handleBind: " + resourceId + ", " + info);
        if(resourceId > 0){
            String message = getResources().getString(resourceId);
            if(TextUtils.isEmpty(message)) return;
            ToastUtil.toast(message);
        }
    }

    private void initEvents() {
        // 绑定GOOGLE (类型 9)
        bindGoogle.setOnClickListener(v -> {
            Log.d(Tag, "bindGoogle: ");
            // On success the bind type is recorded in FNUserinfo, so initVisible shows it as bound
            // on later openings, and the labels swap at once; on failure handleBind reports why.
            FNSdk.onBindAccount(9, new FNBindNotifier() {
                @Override
                public void onResponse(boolean isSucc, String content) {
                    if (isSucc) {
                        FNUserinfo.getInstance().setBindStatus(9, true);
                        noBindGoogle.setVisibility(View.GONE);
                        bindedGoogle.setVisibility(View.VISIBLE);
                    } else {
                      handleBind(content);
                    }
                }
            });
        });

        // 绑定FB (类型 6)
        bindFb.setOnClickListener(v -> {
            Log.d(Tag, "bindFb: ");
            FNSdk.onBindAccount(6, new FNBindNotifier() {
                @Override
                public void onResponse(boolean isSucc, String content) {
                    Log.d(Tag, "onResponse: " + isSucc + " " + content);
                    if (isSucc) {
                        FNUserinfo.getInstance().setBindStatus(6, true);
                        noBindFb.setVisibility(View.GONE);
                        bindedFb.setVisibility(View.VISIBLE);
                    } else {
                      handleBind(content);
                    }
                }
            });
        });

        // fb fans page
        fanspage.setOnClickListener(v->{
            goFbFanPage();
        });

        // fb group
        fbGroup.setOnClickListener(v->{
            goFbGroup();
        });

        siteBtn.setOnClickListener(view -> {
            goSite();
        });

        // Each FAQ row opens customer service at the entrance configured under its key;
        // initVisible hides rows whose entrance is empty.
        faqAccount.setOnClickListener(v -> {
            FNSdk.ShowCustomerService(AiHhelpCnf.getInstance().getEntrance("account"),null);
        });
        faqTopUp.setOnClickListener(v -> {
            FNSdk.ShowCustomerService(AiHhelpCnf.getInstance().getEntrance("pay"),null);
        });
        faqGuides.setOnClickListener(v -> {
            FNSdk.ShowCustomerService(AiHhelpCnf.getInstance().getEntrance("guide"),null);
        });
        faqFeedback.setOnClickListener(v -> {
            FNSdk.ShowCustomerService(AiHhelpCnf.getInstance().getEntrance("feedback"),null);
        });
        faqOther.setOnClickListener(v -> {
            FNSdk.ShowCustomerService(AiHhelpCnf.getInstance().getEntrance("others"),null);
        });
    }

    private void initVisible(){
        // Only the exact string "true" hides the account section and the logout button; any other
        // or missing value keeps them visible.
        boolean disable = "true".equals(FNUtils.getApplicationMetaData("FN_FL_ACCOUNT_DISABLED"));
        bindAccount.setVisibility(disable ? View.GONE : View.VISIBLE);
        logoutContainer.setVisibility(disable ? View.GONE : View.VISIBLE);

        // 价值服务是否可见
        boolean faq_isEmpty = true;
        // Account
        boolean account_isEmpty = TextUtils.isEmpty(AiHhelpCnf.getInstance().getEntrance("account"));
        faqAccount.setVisibility(account_isEmpty ? View.GONE : View.VISIBLE);
        faq_isEmpty = faq_isEmpty && account_isEmpty;

        // Top up
        boolean topup_isEmpty = TextUtils.isEmpty(AiHhelpCnf.getInstance().getEntrance("pay"));
        faqTopUp.setVisibility(topup_isEmpty ? View.GONE : View.VISIBLE);
        faq_isEmpty = faq_isEmpty && topup_isEmpty;

        // guides
        boolean guides_isEmpty = TextUtils.isEmpty(AiHhelpCnf.getInstance().getEntrance("guide"));
        faqGuides.setVisibility(guides_isEmpty ? View.GONE : View.VISIBLE);
        faq_isEmpty = faq_isEmpty && guides_isEmpty;

        // feedback
        boolean feedback_isEmpty = TextUtils.isEmpty(AiHhelpCnf.getInstance().getEntrance("feedback"));
        faqFeedback.setVisibility(feedback_isEmpty ? View.GONE : View.VISIBLE);
        faq_isEmpty = faq_isEmpty && feedback_isEmpty;

        // 其他
        boolean others_isEmpty = TextUtils.isEmpty(AiHhelpCnf.getInstance().getEntrance("others"));
        faqOther.setVisibility(others_isEmpty ? View.GONE : View.VISIBLE);
        faq_isEmpty = faq_isEmpty && others_isEmpty;

        // The section is only ever hidden here, never set visible, so its shown state comes from
        // the layout.
        if (faq_isEmpty) {
            faq.setVisibility(View.GONE);
        }

        // 关注是否可见
        boolean group_isEmpty = TextUtils.isEmpty(GameCnfV1.getInstance().getGroupId());
        fbGroup.setVisibility(group_isEmpty ? View.GONE : View.VISIBLE);
        boolean fb_isEmpty = TextUtils.isEmpty(GameCnfV1.getInstance().getFanPageId());
        fanspage.setVisibility(fb_isEmpty ? View.GONE : View.VISIBLE);
        if (group_isEmpty && fb_isEmpty) {
            // 两个都不可见则整个关注都不可见
            follow.setVisibility(View.GONE);
        }


        // 绑定goggle
        boolean bindgoogle = false;
        String google = FNUtils.getApplicationMetaData("FN_GOOGLE_CLIENTID");
        if(!TextUtils.isEmpty( google )){
            bindgoogle = true;
        }
        // Without a Google client id the whole Google row is hidden and its labels keep onCreate's
        // defaults.
        bindGoogle.setVisibility(bindgoogle?View.VISIBLE:View.GONE);
        // 绑定goggle是否成功
        if(bindgoogle){
            boolean hasBindGoogle = FNUserinfo.getInstance().checkBindStatus(9);
            bindedGoogle.setVisibility(hasBindGoogle ? View.VISIBLE : View.GONE);
            noBindGoogle.setVisibility(hasBindGoogle ? View.GONE : View.VISIBLE);
        }

        // 绑定facebook
        boolean hasBindFb = FNUserinfo.getInstance().checkBindStatus(6);
        bindedFb.setVisibility(hasBindFb ? View.VISIBLE : View.GONE);
        noBindFb.setVisibility(hasBindFb ? View.GONE : View.VISIBLE);

        // 官网按钮
        boolean homeBtn = !TextUtils.isEmpty(GameCnfV1.getInstance().getHomeUrl());
        siteBtn.setVisibility(homeBtn ? View.VISIBLE : View.GONE);
        // The dot shows only when the site button is visible and goSite has not yet run in this
        // process.
        reddot.setVisibility(!homeBtn || isRedDotClicked ? View.GONE : View.VISIBLE);

    }

    /**
     * Looks a view up by resource name in the game activity's package and returns it as the
     * caller's view type, or null when the name has no id.
     */
    protected <T extends View> T getControl(final String name) {
        int id = ResourceUtil.getResourcesIdByName(FNContext.getInstance().getGameActivity(), "id", name);
        if (id == 0) {
            return null;
        }
        return findViewById(id);
    }

    private void goFbFanPage() {
        startActivity(getFbIntent("page", GameCnfV1.getInstance().getFanPageId()));
    }

    // 已安装Facebook客户端则用fb://打开，否则用网页
    private Intent getFbIntent(String type, String id) {
        try {
            this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://" + type +"/" + id));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + id));
        }
    }

    private void goFbGroup(){
        startActivity(getFbIntent("group", GameCnfV1.getInstance().getGroupId()));
    }

    private void goSite() {
        // The dot is marked clicked before the empty-URL check, so it disappears even when no page
        // opens.
        isRedDotClicked = true;
        reddot.setVisibility(View.GONE);
        String homeurl = GameCnfV1.getInstance().getHomeUrl();
        if (TextUtils.isEmpty(homeurl)) return;
        FNRoleinfo roleinfo = FNUserinfo.getRoleinfo();
        // Appends the app id, user id, role id and zone id as a query string, so a home URL "H"
        // becomes "H?appid=A&uid=U&roleid=R&zoneid=Z".
        homeurl += "?appid=" + FNUtils.getApplicationMetaData("FN_APP_ID")
                + "&uid=" + FNUserinfo.getInstance().FnUid
                + "&roleid=" + roleinfo.getRoleId()
                + "&zoneid="+ roleinfo.ZoneId;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(homeurl));
        startActivity(intent);
    }

    /**
     * Starts the game activity's class in a new task, then kills this process so the game comes
     * back fresh; startActivity must come first, or nothing would be relaunched.
     */
    private void restart(){
        Context context = FNContext.getInstance().getGameActivity();
        Intent intent = new Intent(context, FNContext.getInstance().getGameActivity().getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity( intent );
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.d(Tag, "onActivityResult:"+requestCode+",resultCode:"+resultCode);
        Log.d(Tag, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        // Every result is forwarded to FNLifecycleBroadcast before the default handling, so
        // listeners registered there receive results of activities started while this window is in
        // front.
        FNLifecycleBroadcast.getInstance().onLifecycleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
