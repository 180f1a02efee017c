/*
 * Derives a device identifier and stores it both in a private SharedPreferences entry and in a
 * file under a devices directory, on external storage when it is mounted and in the app files
 * directory otherwise. initDeviceId works on a new thread: it reads the file, makes a lowercase
 * MD5 hex id from ANDROID_ID plus Build.SERIAL when the preferences hold nothing, and when they
 * hold a value that differs from the file it writes that value over the file. The chosen value is
 * then put in the static deviceId. getSignature separately hashes the first signing certificate
 * into a 32-character hex string.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.util.UUID;

public  class GetDeviceId {
    private static final String DEVICES_FILE_NAME = ".DEVICES";
    private static final String DEVICES_DIR = "aray/cache/devices";
    /**
     * Lowercase hex characters indexed by nibble value in hexdigest.
     */
    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Stays "" until the background thread in initDeviceId finishes; it is also left unchanged if
     * that thread throws.
     */
    public static String deviceId = "";

    // 字符串非空时返回true
    public static  boolean isNotEmpty(String str) {
        if(str!= null && str.length()>0){
            return true;
        }else{
            return false;
        }
    }

    public static  void initDeviceId(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Null when the file is missing or cannot be read.
                    String deviceID=GetDeviceId.readDeviceID(context);
                    AppActivity act = AppActivity.Inst;
                    SharedPreferences nativeSp = act.getSharedPreferences("SP_DEVICES_ID", Context.MODE_PRIVATE);
                    SharedPreferences.Editor ed = nativeSp.edit();
                    String text = nativeSp.getString("SP_DEVICES_ID", null);
                    // Nothing stored in preferences: a new combined id is made and saved to both
                    // preferences (apply writes asynchronously) and the file.
                    if(!isNotEmpty(text)){
                        deviceID = getCombinId(context);
                        ed.putString("SP_DEVICES_ID", deviceID);
                        ed.apply();
                        saveDeviceID(deviceID,context);
                    }else {
                        // A preference value that differs from the file wins and is written over
                        // it; e.g. file missing (null) and preferences "abc" gives a file holding
                        // "abc" and a deviceId of "abc".
                        if(!text.equals(deviceID)){
                            saveDeviceID(text,context);
                            deviceID = text;
                        }
                    }
                    deviceId = deviceID;
                    Log.i("deviceId", deviceID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 设备唯一标识(ANDROID_ID+设备序列号)
     */
    public static String getUniqueId(Context context) {
        // String concatenation turns a null ANDROID_ID or SERIAL into the text "null", so the
        // result is never null.
        return Settings.Secure.getString(context.getContentResolver(),   Settings.Secure.ANDROID_ID) + Build.SERIAL;
    }

    /**
     * 获得唯一标识
     */
    public static String getCombinId(Context context) {
        StringBuffer sourceSB = new StringBuffer();
        try {
            String sourceId = getUniqueId(context);
            sourceSB.append(sourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The random UUID, 32 hex characters once the dashes are removed, is used only when
        // nothing was appended above.
        if (sourceSB.length() <= 0) {
            String sourceId = UUID.randomUUID().toString().replace("-", "");
            sourceSB.append(sourceId);
        }

        // Lowercase 32-character MD5 hex of the source text.
        String sourceMD5 = getMD5(sourceSB.toString(), false);
        if (sourceSB.length() > 0) {
            saveDeviceID(sourceMD5,context);
        }
        return sourceMD5;
    }

    /**
     * 读取存储的设备ID
     */
    public  static String readDeviceID(Context context) {
        // Reads the whole file one character at a time; any IOException, including a missing file,
        // is printed and gives null.
        File file = getDevicesDir(context);
        StringBuffer sb = new StringBuffer();
        try {
            FileInputStream inputStream = new FileInputStream(file);
            InputStreamReader ir = new InputStreamReader(inputStream,"UTF-8");
            BufferedReader br = new BufferedReader(ir);
            int ch=0;
            while((ch=br.read())>-1){
                sb.append((char)ch);
            }
            br.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 存储设备ID
     */
    public static  void saveDeviceID(String deviceID,Context context) {
        // Overwrites the file each time with the same UTF-8 encoding that readDeviceID uses;
        // errors are only printed.
        File file = getDevicesDir(context);
        FileOutputStream outputStream;
        try {
            outputStream = new FileOutputStream(file);
            OutputStreamWriter aw = new OutputStreamWriter(outputStream,"UTF-8");
            aw.write(deviceID);
            aw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static String getMD5(String source, boolean upperCase) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");// 调用MessageDigest定义一个md5算法
            // getBytes uses the platform default charset; any failure leaves the result as "".
            byte[] digest = md.digest(source.getBytes());
            // 把数组每一字节换成16进制字符串
            result = bytesToHex(digest, upperCase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String bytesToHex(byte[] bytes, boolean upperCase) {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Java bytes are signed, so a negative value is shifted into 0..255; e.g. -1 becomes
            // 255 and then "ff".
            if (digital < 0) {
                digital += 256;
            }
            // Pads single hex digits so each byte gives two characters; e.g. 10 becomes "0a".
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }

        if (upperCase)
            return md5str.toString().toUpperCase();

        return md5str.toString().toLowerCase();
    }

    /**
     * Creates the devices directory as a side effect when it does not exist yet.
     */
    private static File getDevicesDir(Context context) {
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = new File(Environment.getExternalStorageDirectory(), DEVICES_DIR);

            if (!sdcardDir.exists()) {
                sdcardDir.mkdirs();
            }
            file = new File(sdcardDir, DEVICES_FILE_NAME);
        } else {
            File cacheDir = new File(context.getFilesDir(), DEVICES_DIR);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            file = new File(cacheDir, DEVICES_FILE_NAME);
        }

        return file;
    }

    public static String getSignature(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // A missing package gives null; the first signature is the one that gets hashed.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_SIGNATURES);
            Signature [] sigs =  pi.signatures;
            byte[] bytes = sigs[0].toByteArray();
            return hexdigest(bytes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String hexdigest(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] digest = md.digest();
            char[] chars = new char[32];

            int i = 0;
            int j = 0;
            while (true) {
                // 16 digest bytes fill exactly 32 characters.
                if (i >= 16){
                    return new String(chars);
                }
                int b = digest[i];
                int next = j + 1;
                // >>> binds tighter than &, so this takes the high nibble; e.g. byte 0xAB writes
                // 'a' at j and 'b' at j+1, and j then moves on by two.
                chars[j] = hexDigits[(0xF & b >>> 4)];
                j = next + 1;
                chars[next] = hexDigits[(b & 0xF)];
                i++;
            }
        } catch (Exception e) {

        }
        // Reached only when hashing throws, since the loop otherwise returns.
        return null;
    }
}
