/*
 * Shows a payment-channel picker for the order held by OverseasPayView. It hides all four channel
 * icons, then shows only those listed by FNPFeature that FNPurchaseManager supports, and loads
 * each icon image in the background. Tapping a channel starts FNPurchaseManager.Pay with the
 * pending order and this activity as the callback. Success closes the screen and passes the result
 * to OverseasPayView, while the close button and back press pass a cancel. Views are looked up by
 * resource name, so onCreate binds them before initShow, initEvent and initIcons use them.
 */
package com.fensatec.liboverseaspayview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fensatec.FNContext;
import com.fensatec.callback.IFNCallback;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.purchase.FNPFeature;
import com.fensatec.purchase.FNPurchaseManager;
import com.fensatec.type.FNPayType;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class FNOverseasPayActivity extends Activity implements IFNCallback<FNOrderResult> {

    /**
     * Bound in onCreate by resource name; each is null if the name has no id in the game
     * activity's resources.
     */
    ImageView p_icon_gp, p_icon_pp, p_icon_pm, p_icon_mc, overseas_payview_bg,pv_icon_title;
    LinearLayout container;
    private static String Tag = FNOverseasPayActivity.class.getSimpleName();

    /**
     * Set to the most recently created picker in onCreate and not cleared here.
     */
    static FNOverseasPayActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is resolved against the game activity from FNContext rather than this
        // activity, so the name must exist in that activity's resources.
        setContentView(ResourceUtil.getResourcesIdByName(FNContext.getInstance().getGameActivity(),"layout","fn_overseas_payview"));
        instance = this;
        container = getControl("overseas_payview_container");
        p_icon_gp = getControl("p_icon_gp");
        p_icon_pp = getControl("p_icon_pp");
        p_icon_pm = getControl("p_icon_pm");
        p_icon_mc = getControl("p_icon_mc");
        overseas_payview_bg = getControl("overseas_payview_bg");
        pv_icon_title=getControl("pv_icon_title");
        // initShow and initEvent dereference the icon fields, so they must run after the lookups.
        // initIcons only posts work to another thread, so the images appear later.
        initShow();
        initEvent();
        initIcons();
    }

    /**
     * 初始化图标
     */
    private void initIcons() {
        initIc(p_icon_gp, "fn_ic_gg");
        initIc(p_icon_pp, "fn_ic_pp");
        initIc(p_icon_pm, "fn_ic_pmx");
        initIc(p_icon_mc, "fn_ic_mcd");

        String tt=getTitleName();
        initIc(pv_icon_title, tt);
    }

    /**
     * 按语言获取标题图标资源名
     */
    private String getTitleName(){
        // The checks run in order and the first match wins. For example, "zh-Hant-TW" gives
        // fn_pv_tt_fz and "ko-KR" gives fn_pv_tt_hg. Only the exact tag "zh-Hans-CN" gives
        // fn_pv_tt_jz, while "zh-Hans-SG" or "en-US" fall back to fn_pv_tt_en.
        String lang = FNUtils.getLang();
        if (TextUtils.isEmpty(lang)) {
            return "fn_pv_tt_en";
        }else if(lang.contains("zh-Hant")){
            return "fn_pv_tt_fz";
        }else if(lang.contains("ko-")){
            return "fn_pv_tt_hg";
        }else if("zh-Hans-CN".equals(lang)){
            return "fn_pv_tt_jz";
        }else{
            return "fn_pv_tt_en";
        }
    }

    /**
     * The return type is inferred from the assigned field, so a view of the wrong type fails with
     * ClassCastException at the caller's assignment.
     */
    protected <T extends View> T getControl(String name) {
        int resId = ResourceUtil.getResourcesIdByName(FNContext.getInstance().getGameActivity(), "id", name);
        // A name with no matching resource resolves to id 0, which is returned as null without
        // calling findViewById.
        return resId == 0 ? null : findViewById(resId);

    }


    /**
     * 在后台线程读取 raw 资源中 Base64 编码的图片，解码后在 UI 线程设置到控件
     */
    private void initIc(final ImageView ic, final String resName) {
        // File reading and decoding run on FNContext's background handler. Only setImageBitmap is
        // posted back to the UI handler, because views may only be changed on that thread.
        FNContext.getInstance().getBgThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                final int resourcesIdByName = ResourceUtil.getResourcesIdByName(FNContext.getInstance().getGameActivity(), "raw", resName);
                // The raw resource holds Base64 text rather than image bytes.
                InputStream is = getResources().openRawResource(resourcesIdByName);
                InputStreamReader inputStreamReader = new InputStreamReader(is);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
                StringBuffer stringBuffer = new StringBuffer();
                byte[] buffer = new byte[1024];
                int len = 0;
                try {
                    // Reads 1024-byte chunks and appends each one as a String. The whole text is
                    // collected before decoding because Base64 is decoded in a single call.
                    while ((len = bufferedInputStream.read(buffer)) != -1) {
                        stringBuffer.append(new String(buffer, 0, len));
                    }
                    bufferedInputStream.close();
                    is.close();
                    inputStreamReader.close();
                    bufferedInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                byte[] bytes = Base64.decode(stringBuffer.toString(), Base64.DEFAULT);
                // decodeByteArray returns null when the bytes are not a supported image, and the
                // view is then given no image.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ic.setImageBitmap(bitmap);
                    }
                });
            }

        });
    }

    /**
     * 初始化支付显示
     */
    private void initShow() {
        // Every channel starts hidden, so an icon appears only when it is both listed and
        // supported. A duplicate entry just sets VISIBLE again.
        p_icon_gp.setVisibility(View.GONE);
        p_icon_pp.setVisibility(View.GONE);
        p_icon_pm.setVisibility(View.GONE);
        p_icon_mc.setVisibility(View.GONE);
        List<Integer> list = FNPFeature.getInstance().getLists();
        for (int i = 0; i < list.size(); i++) {
            int payChannel = list.get(i);
            // For example, with the list [Gop, PP] where only Gop is supported, only p_icon_gp is
            // shown.
            if (FNPurchaseManager.getInstance().isSupport(payChannel)) {
                setVisibility(payChannel);
            }
        }
    }

    /**
     * 初始化点击事件
     */
    private void initEvent() {
        // Each channel handler passes the order stored by the latest OverseasPayView.PayView call.
        // The outcome comes back to this activity's IFNCallback methods.
        p_icon_gp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FNPurchaseManager.getInstance().Pay(FNPayType.Gop, OverseasPayView.getInstance().getOrderInfo(), FNOverseasPayActivity.this);
            }
        });


        p_icon_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FNPurchaseManager.getInstance().Pay(FNPayType.PP, OverseasPayView.getInstance().getOrderInfo(), FNOverseasPayActivity.this);
            }
        });

        // The no-op listener makes the background clickable, so taps on it are consumed and do
        // nothing.
        overseas_payview_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        p_icon_pm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FNPurchaseManager.getInstance().Pay(FNPayType.PMax, OverseasPayView.getInstance().getOrderInfo(), FNOverseasPayActivity.this);
            }
        });
        p_icon_mc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FNPurchaseManager.getInstance().Pay(FNPayType.Mcp, OverseasPayView.getInstance().getOrderInfo(), FNOverseasPayActivity.this);
            }
        });
        // Finishes the screen first, then reports a cancel to OverseasPayView, which forwards it
        // to the caller's callback.
        getControl("p_icon_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                OverseasPayView.getInstance().onCancel();
            }
        });
    }

    /**
     * Maps a pay-type constant to its icon. A value that matches no case is only logged.
     */
    private void setVisibility(int payType) {
        Log.d(Tag, "setVisibility:" + payType);
        switch (payType) {
            case FNPayType.Gop:
                p_icon_gp.setVisibility(View.VISIBLE);
                break;
            case FNPayType.PP:
                p_icon_pp.setVisibility(View.VISIBLE);
                break;
            case FNPayType.PMax:
                p_icon_pm.setVisibility(View.VISIBLE);
                break;
            case FNPayType.Mcp:
                p_icon_mc.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The default back behavior finishes the activity, and a cancel is then reported just as
        // the close button does.
        super.onBackPressed();
        OverseasPayView.getInstance().onCancel();
    }


    @Override
    public void onSuccess(FNOrderResult result) {
        // Only success closes the picker; the result then reaches the caller through
        // OverseasPayView.
        finish();
        OverseasPayView.getInstance().onSuccess(result);
    }

    @Override
    public void onCancel() {
        setVisibility(View.VISIBLE);
        // A channel cancel is only logged and is not forwarded to OverseasPayView, and the picker
        // stays open.
        Log.d(Tag, "onCancel");
    }

    @Override
    public void onError(int errorCode, String msg) {
        setVisibility(View.VISIBLE);
        Log.d(Tag, "onError:code" + errorCode + ",msg:" + msg);
    }
}
