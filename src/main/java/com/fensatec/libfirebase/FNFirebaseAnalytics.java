/*
 * Turns SDK game events into Firebase Analytics events: level_up, tutorial_complete, purchase,
 * login, and events with any given name. It is one lazily created instance. init must run first,
 * because it creates the FirebaseAnalytics object and registers this instance with FNSdk as its
 * Firebase handler. Every logging method uses firebaseAnalytics without checking it, so none of
 * them may be called before init.
 */
package com.fensatec.libfirebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.fensatec.FNSdk;
import com.fensatec.protocol.IFNFirebase;
import com.fensatec.purchase.FNOrderInfo;
import com.fensatec.purchase.FNOrderResult;
import com.fensatec.user.FNUserinfo;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FNFirebaseAnalytics implements IFNFirebase {
    private static final String TAG = FNFirebaseAnalytics.class.getSimpleName();
    private FirebaseAnalytics firebaseAnalytics;

    public static FNFirebaseAnalytics getSingleton() {
        return FNFirebaseAnalytics.Inner.instance;
    }

    private FNFirebaseAnalytics() {
    }

    /**
     * Holder idiom: the instance is built on the first getSingleton call, and JVM class
     * initialization makes that happen once even across threads.
     */
    private static class Inner {
        private static final FNFirebaseAnalytics instance = new FNFirebaseAnalytics();
    }

    public void init(Context context) {
        // Later init calls return here, so the handler is registered with FNSdk only once.
        if (firebaseAnalytics != null) return;

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        FNSdk.setFirebaseHandler(this);
    }

    public void onLevelUp(int level) {
        Log.d(TAG, "onLevelUp:" + level);

        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        firebaseAnalytics.logEvent("level_up", bundle);
    }

    public void onGuideFinish() {
        Log.d(TAG, "onGuideFinish");

        Bundle bundle = new Bundle();
        // Reads the zone from the current role info at the moment the tutorial finishes.
        bundle.putInt("zoneid", FNUserinfo.getRoleinfo().ZoneId);
        firebaseAnalytics.logEvent("tutorial_complete", bundle);
    }

    public void onPurchase(FNOrderResult orderResult) {
        Log.d(TAG, "onPurchase:" + orderResult.orderid);

        FNOrderInfo orderInfo = orderResult.info;

        // Amounts are in cents. AmountUsd 499 gives value 4.99. If AmountUsd is 0, Amount is used
        // instead and still labelled USD, so Amount 1200 is sent as 12.0.
        int amountUsd=orderInfo.AmountUsd;
        if(amountUsd==0)
        {
            amountUsd=orderInfo.Amount;
        }

        float amount=(float)amountUsd/100;

        Bundle bundle = new Bundle();
        bundle.putString("currency", "USD");
        bundle.putString("transaction_id", orderResult.orderid);
        bundle.putFloat("value", amount);
        Log.d(TAG, "onPurchase:" + bundle.toString()+
                ",amount:"+amountUsd+",amountUsd:"+amount);
        firebaseAnalytics.logEvent("purchase", bundle);

    }

    public  void onLogin(String method)
    {
        Log.d(TAG, "onLogin");
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        firebaseAnalytics.logEvent("login", bundle);

    }
    @Override
    public  void onEvent(String eventName)
    {
        Log.d(TAG, "onEvent:"+eventName);
        Bundle bundle = new Bundle();
        // An empty bundle, so the event carries only its name.
        firebaseAnalytics.logEvent(eventName, bundle);

    }
}
