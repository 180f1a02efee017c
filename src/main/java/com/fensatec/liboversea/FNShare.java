package com.fensatec.liboversea;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.fensatec.notifier.FNNotifierMgr;
import com.fensatec.notifier.FNShareNotifier;
import com.fensatec.ui.FNActivityManager;

/**
 * Shares text to Line, mail or Messenger, and text or an image to Facebook, by handing an Intent
 * to the installed app. The Facebook share is started for a result, which comes back through the
 * activity-result broadcast to shareActivityResult and then to the share notifier.
 */
public class FNShare {
    private static final String Tag = FNShare.class.getSimpleName();

    public static final int FB_SHARE_REQUEST = 64207;
    public static final String LINE_PACKAGE = "jp.naver.line.android";
    public static final String MESSENGER_PACKAGE = "com.facebook.orca";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static void ShareTextToLineWithNative(String text) {
        start(sendText(text).setPackage(LINE_PACKAGE));
    }

    // 邮件
    public static void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(intent);
    }

    public static void ShareToMessengerNative(String text) {
        start(sendText(text).setPackage(MESSENGER_PACKAGE));
    }

    public static void facebookShareUrl(String url) {
        shareToFacebook(sendText(url));
    }

    /**
     * The bitmap is put in the media store so that Facebook can read it through a content URI.
     */
    public static void facebookShareImage(Bitmap bm) {
        Activity act = FNActivityManager.getInstance().getActivity();
        String uri = MediaStore.Images.Media.insertImage(act.getContentResolver(), bm, "fn_share", null);
        if (uri == null) {
            shareFailed("image not saved");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareToFacebook(intent);
    }

    /**
     * Only the Facebook share's request code is answered: RESULT_OK is a success, anything else a
     * cancel.
     */
    public static void shareActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FB_SHARE_REQUEST) return;
        Log.d(Tag, "shareActivityResult:" + resultCode);
        FNShareNotifier notifier = FNNotifierMgr.getShareNotifier();
        if (notifier == null) return;
        if (resultCode == Activity.RESULT_OK) {
            notifier.onSuccess();
        } else {
            notifier.onCancel();
        }
    }

    private static Intent sendText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    private static void start(Intent intent) {
        try {
            FNActivityManager.getInstance().getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(Tag, "no app for share:" + intent.getPackage());
        }
    }

    private static void shareToFacebook(Intent intent) {
        intent.setPackage(FACEBOOK_PACKAGE);
        try {
            FNActivityManager.getInstance().getActivity().startActivityForResult(intent, FB_SHARE_REQUEST);
        } catch (ActivityNotFoundException e) {
            shareFailed("facebook not installed");
        }
    }

    private static void shareFailed(String msg) {
        Log.d(Tag, "facebook share failed:" + msg);
        FNShareNotifier notifier = FNNotifierMgr.getShareNotifier();
        if (notifier != null) notifier.onFailed(msg);
    }
}
