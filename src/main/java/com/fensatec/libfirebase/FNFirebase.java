/*
 * Fetches the Firebase push token and the advertising ID and saves each through MKUtil, under
 * "push_token" and "GpsAdid". It then queues an FNMissions task once enough identity is known. The
 * token arrives in a Firebase completion callback, and the ad ID is read on a new background
 * thread. Both methods catch and log their own exceptions, so a caller never sees a failure.
 */
package com.fensatec.libfirebase;

import android.content.Context;
import android.util.Log;

import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.MKUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.messaging.FirebaseMessaging;

public class FNFirebase {

    private static final String TAG = FNFirebase.class.getSimpleName();


    /**
     * Registers a listener and returns at once. The token is stored later, and the push-bind
     * mission is queued only if FnUid is non-empty, so a token that arrives before login is saved
     * but not bound here.
     */
    public static void getFirebaseToken(){
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        try {

                            Log.d("FcmMessageService", "Firebase的token是：" + task.getResult());
                            // getResult throws when the task failed; the inner catch logs that,
                            // and the saved push_token is left as it was.
                            MKUtil.encode("push_token",task.getResult());
                            if (!FNUserinfo.getInstance().FnUid.equals("")) {
                                FNMissions.addPushBindMission(FNUserinfo.getInstance().FnUid, "","");
                            }
                        }
                        catch (Exception  e)
                        {
                            Log.d(TAG, "getFirebaseToken error"+e.getMessage());
                            e.printStackTrace();
                        }
                    });

        }
        catch (Exception e)
        {
            Log.d(TAG, "FirebaseMessaging getFirebaseToken error"+e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Runs off the calling thread. When the user limits ad tracking, the ID is neither saved nor
     * synced. The sync mission is queued only if MKUtil already holds a "ztDeviceId" key.
     */
    public static void getAdId_async(final Context context) {

        new Thread(() -> {
            try {
                // Getting adId
                AdvertisingIdClient.Info idInfo;
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                String advertId = idInfo.getId();
                boolean optOut = idInfo.isLimitAdTrackingEnabled();
                if (optOut) {
                } else {
                    MKUtil.encode("GpsAdid", advertId);// 保存google advertising id
                    Log.d(TAG, "getAdID" + advertId);
                    if(MKUtil.containsKey("ztDeviceId")){
                        FNMissions.addSyncDeviceIdMission(advertId);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getAdID" + e.getMessage());
            }
        }).start();
    }

}
