/*
 * Static helpers that give a push client what it needs about the device and the host app. They
 * build a device identifier through a chain of fallbacks, check that the app's manifest declares
 * the services, receivers, activity and permissions the push service needs, and decide from stored
 * rules whether messages fall in quiet hours or active time. They also send message broadcasts,
 * manage a wake lock and describe the device and network as strings. Most literal names are looked
 * up by index in the strings table, which is built when the class loads by passing each literal
 * through prepareChars and then decodeChars. Shared state lives in static fields: the lazily
 * created receiver, the identifier and permission lists filled in the static block, and values
 * kept through Bootstrap.
 */
package cn.jpush.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.AppConstants;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.InstrumentedListActivity;
import cn.jpush.android.resource.PushMessage;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.DownloadService;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceHelper;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.service.WakeLockManager;
import cn.jpush.android.ui.PushActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static; the only mutable state is in the static fields, shared by every caller
 * in the process.
 */
public final class DeviceUtils {

    /**
     * Created on first need by registerPushReceiver and then reused, so later registrations and
     * unregisterPushReceiver act on the same instance.
     */
    private static PushReceiver pushReceiver = null;

    // 加密的字符串表
    private static final String[] strings = new String[] {
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars(""))
    };

    /**
     * Multiplies by the screen density and truncates toward zero: 10 dp at density 1.5 gives 15,
     * and 3 dp at 1.5 gives 4 (4.5 cut down).
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return  (int) (dp * scale);
    }

    // 获取设备标识, 依次尝试设备号, 系统 ID, MAC 哈希和生成的 UUID
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            // The telephony identifier is read only when the permission in strings[80] is granted;
            // otherwise deviceId stays null and the validity check below rejects it.
            if (hasPermission(context, strings[80])) {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(strings[82]);
                deviceId = tm.getDeviceId();
            }

            // A candidate is rejected if it is empty, shorter than 10 characters (a 9-character
            // value fails) or equal to any entry of blockedDeviceIds, which the static block
            // fills.
            boolean validDeviceId = true;
            if (StringUtils.isEmpty(deviceId)) {
                validDeviceId = false;
            } else if (deviceId.length() < 10) {
                validDeviceId = false;
            } else {
                for (int i = 0; i < blockedDeviceIds.size(); i++) {
                    if (deviceId.equals(blockedDeviceIds.get(i))) {
                        validDeviceId = false;
                        break;
                    }
                }
            }
            if (!validDeviceId) {
                // Second source is the secure settings value; it is dropped in turn when empty or
                // when its lowercase form equals strings[81], and then getUniqueId decides.
                deviceId = Settings.Secure.getString(context.getContentResolver(), strings[79]);
                if (StringUtils.isEmpty(deviceId) || strings[81].equals(deviceId.toLowerCase())) {
                    deviceId = getUniqueId(context);
                }
            }
        } catch (Exception e) {
            // Any exception anywhere in the chain, including the IllegalArgumentException
            // hasPermission throws, jumps straight to the stored UUID and skips the MAC hash step.
            Logger.failure();
            deviceId = getOrCreateUuid(context);
        }

        return deviceId;
    }

    public static String getUniqueId(final Context context) {
        // Prefers the MAC-based hash; toHexDigest returns an empty string on failure, and the
        // isEmpty test treats that like null.
        String id = getMacAddressHash(context);
        if (StringUtils.isEmpty(id)) {
            id = getOrCreateUuid(context);
            // The null guard means the result is at worst an empty string, never null.
            if (id == null) {
                id = "";
            }
        }

        return id;
    }

    /**
     * Hashing the MAC together with Build.MODEL gives the same text on every call for one device;
     * returns null when the MAC is null or empty or when any Wi-Fi call throws.
     */
    private static String getMacAddressHash(final Context context) {

        String hash = null;

        try {
            final WifiManager wm = (WifiManager) context.getSystemService(strings[63]);
            final String macString = wm.getConnectionInfo().getMacAddress();
            if (macString != null && !macString.equals("")) {
                Logger.info();
                hash = toHexDigest(macString + Build.MODEL);
            }

        } catch (Exception e) {
            Logger.failure();
        }

        return hash;
    }

    /**
     * Returns an empty string, not null, when the digest named by strings[83] cannot be created or
     * fails.
     */
    private static String toHexDigest(String text) {
        String ret = "";
        try {
            final MessageDigest messageDigest =
                    MessageDigest.getInstance(strings[83]);

            // Each char is narrowed to its low byte before hashing, so characters above 0xFF lose
            // their high byte.
            final char[] chars = text.toCharArray();
            final byte[] ba = new byte[chars.length];
            for (int i = 0; i < ba.length; i++) {
                ba[i] = (byte) chars[i];
            }

            final byte[] digest = messageDigest.digest(ba);
            final StringBuffer buf = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255, so a byte of -1 becomes
                // 255 and prints as ff.
                int v = digest[i] & 0xFF;
                if (v < 16)
                    buf.append("");
                buf.append(Integer.toHexString(v));
            }
            ret = buf.toString();
        } catch (Exception e) {
            Logger.debug();
        }

        return ret;
    }

    /**
     * Built once at class load from the external storage root plus a fixed suffix.
     */
    private static final String uuidFilePath = Environment.getExternalStorageDirectory().getPath()
            + decodeChars(prepareChars(""));
    /**
     * Raw list of identifiers that getDeviceId refuses; filled in the static block.
     */
    private static List blockedDeviceIds = new ArrayList<>();

    // 读取已保存的 UUID, 没有则生成并保存
    private static String getOrCreateUuid(final Context context) {
        Logger.debug();
        // The private preferences are checked first; only when they hold nothing does the method
        // go on to generate or look elsewhere.
        String uuid = context.getSharedPreferences(strings[60], Context.MODE_PRIVATE).getString(strings[57], null);
        if (StringUtils.isEmpty(uuid)) {
            // Without mounted external storage the UUID lives only in the private preferences and
            // is written there once.
            if (!isSdCardMounted()) {

                final SharedPreferences prefs = context.getSharedPreferences(
                        strings[60], Context.MODE_PRIVATE);
                uuid = prefs.getString(strings[57], null);
                if (uuid == null) {
                    uuid = UUID.randomUUID().toString();
                    final SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(strings[57], uuid);
                    // commit writes synchronously, so the value is on disk before the method
                    // returns.
                    editor.commit();
                }
            } else {
                // With storage mounted the value is kept in Bootstrap under strings[58] and
                // mirrored to a file outside the app's private data, so a later read can recover
                // it from the file when Bootstrap has none.
                uuid = Bootstrap.getString(context, strings[58], null);
                if (uuid == null) {
                    final File file = new File(uuidFilePath);
                    if (file.exists()) {
                        try {
                            // Only the first line of the file is taken as the identifier.
                            final ArrayList<String> lines = FileUtils.readLines(new FileInputStream(file));
                            if (lines.size() > 0) {
                                uuid = lines.get(0);
                                // Copying the recovered value into Bootstrap lets the next call
                                // return before touching the file.
                                Bootstrap.putString(context, strings[58], uuid);
                                Logger.info();

                                // An empty or unreadable file falls through to generating a new
                                // UUID, which then overwrites the file.
                                return uuid;
                            }
                        } catch (final FileNotFoundException e) {
                        }
                    }

                    uuid = StringUtils.formatId(UUID.randomUUID().toString());
                    // Stored in Bootstrap before the file write, so a failed write still leaves a
                    // usable value for later calls.
                    Bootstrap.putString(context, strings[58], uuid);

                    FileOutputStream out = null;
                    try {
                        file.createNewFile();
                        // createNewFile does nothing if the file exists, and FileOutputStream
                        // truncates it, so the file ends up holding only the new UUID.
                        out = new FileOutputStream(file);
                        out.write(uuid.getBytes());
                        out.flush();
                        Logger.info();
                    } catch (IOException e) {
                        Logger.failure();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {

                            }
                        }
                    }
                }
            }
        }

        return uuid;
    }

    public static boolean isPushEnabled(final Context context) {
        // Enabled only when the stored int under strings[1] is exactly 1; a missing key reads as 0
        // and gives false.
        final boolean pushEnabled = Bootstrap.getInt(context, strings[1], 0) == 1;
        if (pushEnabled) {
            Logger.logInfo(strings[2], strings[0]);
        }

        return pushEnabled;
    }

    public static void sendMessageBroadcast(final Context context, final PushMessage pushMessage) {
        try {
            // The intent carries the message fields as extras; the subject is added only while the
            // message reports isInProgress.
            final Intent intent = new Intent(strings[49]);
            intent.putExtra(strings[44], pushMessage.appKey);
            intent.putExtra(strings[47], pushMessage.extraInfo);
            intent.putExtra(strings[46], pushMessage.iconUrl);
            intent.putExtra(strings[45], pushMessage.packageName);
            intent.putExtra(strings[8], pushMessage.groupName);

            if (pushMessage.isInProgress()) {
                intent.putExtra(strings[42], pushMessage.subject);
            }

            // The message's fileKey is both the intent category and the value formatted into the
            // required receiver permission, so only receivers holding that permission and matching
            // that category get it.
            intent.addCategory(pushMessage.fileKey);
            context.sendBroadcast(intent,
                    String.format(strings[43], pushMessage.fileKey));
            Logger.info();

            // Runs only if the send did not throw, since both are in one try; any failure, such as
            // a null message, is logged and swallowed.
            ServiceInterface.reportStatus(pushMessage.messageId, 1018, context);
        } catch (Exception e) {
            Logger.error();
        }
    }

    public static void acquireWakeLock(final Context context) {
        final PowerManager powerManager = (PowerManager) context.getSystemService(strings[51]);
        // A partial wake lock keeps the CPU running; each call builds a fresh lock and hands it to
        // WakeLockManager, so releaseWakeLock acts on the most recently stored one.
        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, strings[50]);
        WakeLockManager.getInstance().setWakeLock(wakeLock);
        if (!WakeLockManager.getInstance().getWakeLock().isHeld()) {
            WakeLockManager.getInstance().getWakeLock().acquire();
        }
        Logger.debug();
    }

    public static void releaseWakeLock() {
        final PowerManager.WakeLock wakeLock = WakeLockManager.getInstance().getWakeLock();

        // No-op when nothing was stored; the isHeld check avoids the runtime exception Android
        // throws when an unheld lock is released.
        if (wakeLock != null) {
            if (wakeLock.isHeld())
                wakeLock.release();
            Logger.debug();
        }
    }

    public static void openFile(final Context context, final String path) {
        final Intent intent = new Intent();
        // NEW_TASK lets this start from a non-Activity context; if no activity handles the action
        // and type, startActivity throws and the caller must deal with it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(strings[20]);
        intent.setDataAndType(Uri.fromFile(new File(path)), strings[21]);
        context.startActivity(intent);
    }

    /**
     * The category set to this app's package ties the intent to filters declaring that category;
     * checkPushEnvironment probes the same action through isActionIntentReceived.
     */
    public static Intent createActionIntent(final Context context, final PushMessage pushMessage, final boolean messageStatus) {
        final Intent intent = new Intent();
        intent.putExtra(strings[12], messageStatus);
        intent.putExtra(strings[13], pushMessage);
        intent.setAction(strings[11]);
        intent.addCategory(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean isInQuietHours(final Context context) {
        // The setting is a JSON object with start and end hour and minute; an empty setting means
        // no quiet hours.
        String quietHours = Bootstrap.getString(context, strings[55], "");
        if (TextUtils.isEmpty(quietHours)) {
            return false;
        }
        boolean quietHoursValid = false;
        try {
            JSONObject jsonObject = new JSONObject(quietHours);
            // Missing fields default to -1, which fails the range test, so the result stays false.
            int startHour = jsonObject.optInt(strings[52], -1);
            int startMin = jsonObject.optInt(strings[53], -1);
            int endHour = jsonObject.optInt(strings[56], -1);
            int endMin = jsonObject.optInt(strings[54], -1);

            if (startHour >= 0 && startMin >= 0 && endHour >= 0 && endMin >= 0 && startMin <= 59 && endMin <= 59 && endHour <= 23 && startHour <= 23) {
                quietHoursValid = true;
            }


            if (quietHoursValid) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                // Range within one day, e.g. 9:15 to 17:45: at 9:10 the hour equals the start hour
                // but the minute is below 15, so it is outside; at 17:45 it is inside, because
                // both ends are inclusive.
                if (startHour < endHour) {
                    if ((hour > startHour && hour < endHour) || (hour == startHour && min >= startMin) || (hour == endHour && min <= endMin)) {
                        quietHoursValid = true;
                    } else {
                        quietHoursValid = false;
                    }
                } else if (startHour == endHour) {
                    if (hour == startHour && min >= startMin && min <= endMin) {
                        quietHoursValid = true;
                    } else {
                        quietHoursValid = false;
                    }
                } else if ((hour > startHour && hour <= 23) || (hour >= 0 && hour < endHour)
                        || (hour == startHour && min >= startMin) ||

                        (hour == endHour && min <= endMin)) {
                    quietHoursValid = true;
                } else {
                    quietHoursValid = false;
                }
            }
        } catch (JSONException e) {
        }

        // Malformed JSON leaves the flag false, so a bad setting never silences messages.
        return quietHoursValid;
    }

    public static boolean isInActiveTime(final Context context) {
        try {
            // With nothing stored under strings[4] the answer is false, before any rule is read.
            if (Bootstrap.getString(context, strings[4], "").equals("")) {
                Logger.info();
                return false;
            }

            // A configured feature with an empty rule counts as always active.
            String rule = Bootstrap.getString(context, strings[5], "");
            if (StringUtils.isEmpty(rule)) {
                Logger.info();
                return true;
            } else {
                Logger.info();
                String[] rules = rule.split("");
                // The first segment lists weekday digits and the second holds the start and end
                // hour, split by strings[3].
                String weeks = rules[0];
                String times = rules[1];
                char[] weekArr = weeks.toCharArray();

                String[] timeArr = times.split(strings[3]);

                final Calendar calendar = Calendar.getInstance();
                int today = calendar.get(Calendar.DAY_OF_WEEK);
                int now = calendar.get(Calendar.HOUR_OF_DAY);
                for (char w : weekArr) {
                    // Digit d matches Calendar.DAY_OF_WEEK d + 1, so 0 means Sunday (Calendar
                    // value 1) and 6 means Saturday.
                    if (today == Integer.valueOf(String.valueOf(w)) + 1) {
                        int activeHour = Integer.valueOf(timeArr[0]);
                        int activeHourEnd = Integer.valueOf(timeArr[1]);

                        // Both hours are inclusive, so a range of 9 to 18 still counts 18:59 as
                        // active.
                        if (now >= activeHour && now <= activeHourEnd) {
                            return true;
                        }

                    }
                }
                return false;
            }

        } catch (Exception e) {

        }
        // 规则解析失败时视为处于活动时间
        return true;
    }

    // ---------------------- 下面是检查函数 --------------------
    public static boolean checkPushEnvironment(final Context context) {

        // appConfigured tracks the app key and canStartService tracks the manifest; the method
        // returns true only when both hold.
        Logger.logDebug(strings[2], strings[35]);

        boolean appConfigured = true;
        boolean canStartService = true;
        // 检查AndroidManifest中配置的 PushService
        if (!isServiceDeclared(context, PushService.class.getCanonicalName())) {
            // Service checks run in order and the first failure ends them; the two service lookups
            // resolve their actions across every installed package, not only this app.
            Logger.logError(strings[2], new StringBuilder(strings[34]).append(PushService.class.getCanonicalName()).toString());
            canStartService = false;
        }
        else if (!isServiceAvailable(context, strings[31], false)) {
            Logger.logError(strings[2], strings[28]);
            canStartService = false;
        }
        else if (!isServiceAvailable(context, strings[37], false)) {
            Logger.logError(strings[2], strings[26]);
            canStartService = false;
        } else {
            // 检查AndroidManifest中配置的 DownloadService
            final boolean canStartDownloadService = isServiceDeclared(context, DownloadService.class.getCanonicalName());

            // 检查 PushReceiver
            if (!isReceiverInstalled(context, PushReceiver.class.getCanonicalName())) {
                // When PushReceiver is missing from the manifest it is registered at runtime and
                // every later component and permission check is skipped, leaving canStartService
                // true.
                Logger.logError(strings[2], new StringBuilder(strings[25]).append(PushReceiver.class.getCanonicalName()).toString());
                // 动态注册, 其余检查跳过
                registerPushReceiver(context);
            } else {
                // 遇到第一个失败的检查即停止
                componentChecks:
                {
                    // A PushReceiver found for strings[38] only gives a warning.
                    if (isReceiverRegistered(context, PushReceiver.class.getCanonicalName(), strings[38])) {
                        Logger.logWarn(strings[2], strings[29]);
                    }

                    // The action receiver must be declared with this app's package as category,
                    // matching what sendMessageBroadcast-style intents carry.
                    if (!hasBroadcastReceiver(context, strings[19], true)) {
                        Logger.logError(strings[2], strings[40]);
                        canStartService = false;
                        break componentChecks;
                    }

                    // 检查 AlarmReceiver
                    if (!isReceiverInstalled(context, AlarmReceiver.class.getCanonicalName())) {
                        Logger.logError(strings[2], new StringBuilder(strings[25]).append(AlarmReceiver.class.getCanonicalName()).toString());
                        canStartService = false;
                        break componentChecks;
                    }

                    final boolean canStartPushUi = isActivityDeclared(context, PushActivity.class.getCanonicalName());

                    if (!isActionIntentReceived(context, strings[11])) {
                    }

                    // 检查权限
                    final String packagePermission = context.getPackageName() + strings[39];
                    // The app must define its own permission, its package name plus strings[39],
                    // in some installed package; being granted is checked separately below.
                    if (!isPermissionDefined(context, packagePermission)) {
                        Logger.logError(strings[2], new StringBuilder(strings[36]).append(packagePermission).toString());
                        canStartService = false;
                        break componentChecks;
                    }
                    // requiredPermissions is static, so each call that reaches here appends one
                    // more copy; a duplicate only repeats the same grant check.
                    requiredPermissions.add(packagePermission);

                    // The first required permission not granted fails the check and ends the
                    // labelled block.
                    for (final String permission : requiredPermissions) {
                        if (!hasPermission(context.getApplicationContext(), permission)) {
                            Logger.logError(strings[2], new StringBuilder(strings[32]).append(permission).toString());
                            canStartService = false;
                            break componentChecks;
                        }
                    }

                    // Optional and extra permissions only log warnings, and every entry of each
                    // list is checked.
                    for (final String permission : optionalPermissions) {
                        if (!hasPermission(context.getApplicationContext(), permission)) {
                            Logger.logWarn(strings[2], new StringBuilder(strings[27]).append(permission).toString());
                        }
                    }

                    for (final String permission : extraPermissions) {
                        if (!hasPermission(context.getApplicationContext(), permission)) {
                            Logger.logWarn(strings[2], new StringBuilder(strings[27]).append(permission).append(strings[41]).toString());
                        }
                    }
                }
            }
        }

        // The config key is checked whatever the component checks found, so a missing key alone
        // makes the result false.
        if (StringUtils.isEmpty(AppConstants.configKey)) {
            appConfigured = false;
            Logger.logWarn(strings[2], strings[30]);
        }

        // A launcher activity that is not instrumented only gives a warning and does not change
        // the result.
        if (!hasInstrumentedMainActivity(context)) {
            Logger.logWarn(strings[2], strings[33]);
        }

        return appConfigured && canStartService;
    }

    private static boolean isPermissionDefined(final Context context, final String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            // Null context or an empty name throws instead of returning false.
            throw new IllegalArgumentException(strings[22]);
        }
        final PackageManager pm = context.getPackageManager();
        try {
            // getPermissionInfo succeeds when any installed package defines the permission,
            // whether or not this app holds it.
            pm.getPermissionInfo(permission,
                    PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            return false;
        }

        return true;
    }

    private static boolean isServiceDeclared(final Context context, final String serviceClassName) {
        final PackageManager pkgManager = context.getPackageManager();
        // The lookup is limited to this app's own package, so it finds only components declared in
        // its manifest; NameNotFoundException means not declared.
        final ComponentName serviceComponent = new ComponentName(context.getPackageName(),
                serviceClassName);
        try {
            pkgManager.getServiceInfo(serviceComponent,
                    PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            return false;
        }

        return true;
    }

    private static boolean isActivityDeclared(final Context context, final String activityClassName) {
        final PackageManager pkgManager = context.getPackageManager();
        // Same pattern as isServiceDeclared, applied to an activity.
        final ComponentName activityComponent = new ComponentName(context.getPackageName(),
                activityClassName);
        try {
            pkgManager.getActivityInfo(activityComponent,
                    PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private static void registerPushReceiver(final Context context) {
        Logger.info();
        // Reusing one instance keeps registrations and unregisterPushReceiver on the same object.
        if (null == pushReceiver) {
            pushReceiver = new PushReceiver();
        }
        // The first two filters are registered outside the try, so a failure in either one reaches
        // the caller.
        context.registerReceiver(pushReceiver, new IntentFilter(strings[14]));
        context.registerReceiver(pushReceiver, new IntentFilter(strings[16]));

        try {
            final IntentFilter packageFilter = new IntentFilter(strings[17]);
            // Both package and storage broadcasts carry a data URI, and an IntentFilter matches
            // such intents only when it names their scheme, hence the added data scheme.
            packageFilter.addDataScheme(strings[15]);

            final IntentFilter sdCardFilter = new IntentFilter(strings[18]);
            sdCardFilter.addDataScheme(strings[15]);

            final IntentFilter actionFilter = new IntentFilter(strings[19]);
            // Priority 1000 and this app's package as category make the action filter match the
            // category-scoped broadcasts first among ordered receivers.
            actionFilter.setPriority(1000);
            actionFilter.addCategory(context.getPackageName());

            context.registerReceiver(pushReceiver, packageFilter);
            context.registerReceiver(pushReceiver, sdCardFilter);
            context.registerReceiver(pushReceiver, actionFilter);
        } catch (final Exception exception) {
        }
    }

    public static void unregisterPushReceiver(final Context context) {
        if (null != pushReceiver) {
            // Unregisters only when the manifest lacks PushReceiver, the same case in which
            // checkPushEnvironment registered it at runtime.
            if (!isReceiverInstalled(context, PushReceiver.class.getCanonicalName())) {
                try {
                    // unregisterReceiver throws if this context never registered the receiver; the
                    // exception is logged, not passed on.
                    context.unregisterReceiver(pushReceiver);
                } catch (Exception e) {
                    Logger.error();
                }
            }
        }
    }

    // 下面都是一些get, 判断函数
    public static boolean isSdCardMounted() {
        // Compares the external storage state with strings[61]; any other state counts as not
        // mounted.
        final boolean mounted = Environment.getExternalStorageState().equals(strings[61]);
        if (!mounted) {
            Logger.debug();
        }
        return mounted;
    }

    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(strings[78]);
        final NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
        // A network that is still connecting gives false; only a connected active network counts.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean startActivitySafely(final Context context, final String activityName, final String pageName) {
        if (context == null) {
            // A null context throws at once, unlike an empty activityName, which only yields
            // false.
            throw new IllegalArgumentException(strings[24]);
        }

        boolean success = false;
        if (TextUtils.isEmpty(activityName)) {
            Logger.warn();
        } else {
            // activityName is used as a package name: its launcher intent is tried first.
            Intent intent = getLaunchIntent(context, activityName);

            try {
                if (intent == null) {
                    // With no launcher intent the fallback is an explicit component, activityName
                    // as package and pageName as class; when pageName is empty nothing is started.
                    if (TextUtils.isEmpty(pageName)) {
                        Logger.debug();
                    } else {
                        intent = new Intent();
                        intent.setClassName(activityName, pageName);
                        intent.addCategory(strings[7]);
                    }
                }

                if (intent != null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // Set only after startActivity returns, so any exception leaves the result
                    // false.
                    success = true;
                }
            } catch (final Exception exception) {
                Logger.failure();
            }
        }

        return success;
    }

    private static Intent getLaunchIntent(final Context context, final String packageName) {
        Intent intent = null;

        try {
            final PackageManager packageManager = context.getPackageManager();
            // Null comes back when the package is not installed (NameNotFoundException) or
            // declares no launcher activity.
            final PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS);

            if (info != null) {
                intent = packageManager.getLaunchIntentForPackage(packageName);
            }
        } catch (final NameNotFoundException exception) {
        }

        return intent;
    }

    // =======================
    // 检查函数
    public static boolean hasPermission(final Context context, final String permission) {
        // Throws for a null context or empty permission; getDeviceId relies on its own catch to
        // handle that.
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException(strings[22]);
        }

        final PackageManager pm = context.getPackageManager();
        // Checks the grant against this app's package name only.
        return PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission,
                context.getPackageName());
    }

    public static boolean isAppInstalled(final Context context, final String packageName) {
        boolean isInstalled = true;

        try {
            // Flags 0 only tests existence; NameNotFoundException means not installed.
            context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (NameNotFoundException exception) {
            isInstalled = false;
        }

        return isInstalled;
    }


    public static void startMainActivity(final Context context) {
        final Intent intent = new Intent(strings[9]);
        final String packageName = context.getPackageName();
        intent.setPackage(packageName);

        // activityName is a fixed null here, so the extra below is never added.
        final String activityName = null;
        if (!StringUtils.isEmpty(activityName)) {
            intent.putExtra(strings[8], activityName);
        }

        intent.addCategory(strings[7]);

        final PackageManager pm = context.getPackageManager();
        final ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
        // Returns quietly when no activity in this package matches the action and category.
        if (resolveInfo == null) {
            return;
        }

        Logger.info();

        // Setting the resolved class explicitly starts exactly the activity found above.
        intent.setClassName(packageName, resolveInfo.activityInfo.name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isReceiverInstalled(final Context context, final String receiverClassName) {
        final PackageManager packageManager = context.getPackageManager();

        final ComponentName component = new ComponentName(context.getPackageName(), receiverClassName);
        try {
            packageManager.getReceiverInfo(component, PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    private static boolean isReceiverRegistered(final Context context, final String receiverClassName, final String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());

        // Only receivers visible to PackageManager in this package are returned, and the class
        // name must match exactly.
        final List<ResolveInfo> infos = packageManager.queryBroadcastReceivers(intent, 0);
        for (ResolveInfo resolveInfo : infos) {
            if (resolveInfo.activityInfo != null
                    && resolveInfo.activityInfo.name.equals(receiverClassName)) {
                return true;
            }
        }

        return false;
    }

    private static boolean hasInstrumentedMainActivity(final Context context) {

        boolean success = false;
        try {
            Intent intent = new Intent(strings[9]);
            intent.setPackage(context.getPackageName());
            intent.addCategory(strings[7]);

            PackageManager pm = context.getPackageManager();
            ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);

            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                // Class.forName throws for a class it cannot load, and the catch turns that into
                // false.
                Class activityClazz = Class.forName(resolveInfo.activityInfo.name);
                if (activityClazz == null) {
                    success = false;
                } else {
                    // Subclasses of either base class count as instrumented.
                    success = InstrumentedActivity.class.isAssignableFrom(activityClazz)
                            || InstrumentedListActivity.class.isAssignableFrom(activityClazz);
                }
            }

        } catch (Exception e) {
        }

        return success;
    }

    public static String getDeviceInfo(final Context context, final String registrationId) {
        final String buildVersion = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
        final String deviceModel = Build.MODEL;
        final String shellEnvironment = ServiceHelper.getProperty(context, strings[68], strings[67]);
        final String deviceName = Build.DEVICE;
        final String appKey = StringUtils.isEmpty(AppConstants.appKey)? " ":AppConstants.appKey;
        // Fields are joined with strings[70] in a fixed order: version, model, shell property,
        // device, app key (a single space when empty) and registration id, each followed by the
        // separator.
        final StringBuilder sb = new StringBuilder().append(buildVersion)
                .append(strings[70]).append(deviceModel)
                .append(strings[70]).append(shellEnvironment)
                .append(strings[70]).append(deviceName)
                .append(strings[70]).append(appKey)
                .append(strings[70]).append(registrationId).append(strings[70]);

        boolean preInstalledInSystem = false;
        final String sourceDir = context.getApplicationInfo().sourceDir;
        if (StringUtils.isEmpty(sourceDir)) {
            Logger.error();
        } else {
            Logger.debug();
            // The flag is 1 only when the APK path starts with strings[66]; the strings[64] branch
            // and the fallback both give 0 and differ only in logging.
            preInstalledInSystem = sourceDir.startsWith(strings[66]);
            if (preInstalledInSystem)
            {
                preInstalledInSystem = true;
            } else if (sourceDir.startsWith(strings[64]))
            {
                preInstalledInSystem = false;
            } else {
                preInstalledInSystem = false;
                Logger.info();
            }
        }

        sb.append(preInstalledInSystem ? 1 : 0).append(strings[70]);

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // A null metrics object gives strings[65]; otherwise width and height follow the last
        // separator.
        final String dpi = displayMetrics == null ? strings[65] : (displayMetrics.widthPixels + "" + displayMetrics.heightPixels);

        sb.append(dpi);


        return sb.toString();
    }

    public static String getDeviceInfoJson(final Context context, final String registrationId) {
        final String buildVersion = Build.VERSION.RELEASE + "" + Integer.toString(Build.VERSION.SDK_INT);
        final String deviceModel = Build.MODEL;
        final String shellEnvironment = ServiceHelper.getProperty(context, strings[68], strings[67]);
        final String deviceName = Build.DEVICE;
        final String appKey = StringUtils.isEmpty(AppConstants.appKey)? " ":AppConstants.appKey;
        // Same basic fields as getDeviceInfo plus the network type, without the system-install
        // flag or screen size.
        final String networkType = getNetworkType(context);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(strings[76], buildVersion);
            jsonObject.put(strings[75], deviceModel);
            jsonObject.put(strings[67], shellEnvironment);
            jsonObject.put(strings[74], deviceName);
            jsonObject.put(strings[73], appKey);
            jsonObject.put(strings[72], networkType);
            // On Android, putting a null value removes the key, so a null registrationId is simply
            // absent from the output.
            jsonObject.put(strings[71], registrationId);
        } catch (JSONException e) {

        }
        return jsonObject.toString();

    }

    private static boolean isActionIntentReceived(final Context context, final String action) {
        final PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        // Any activity in any package counts, as long as it declares this app's package as a
        // category.
        return !pm.queryIntentActivities(intent, 0).isEmpty();
    }

    private static boolean isServiceAvailable(final Context context,
                                              final String action,
                                              final boolean filterByCategory
    ) {
        final PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent(action);
        // Queries every installed package for a service handling the action.
        return !pm.queryIntentServices(intent, 0).isEmpty();
    }

    public static boolean hasBroadcastReceiver(final Context context, final String action, final boolean filterByCategory
    ) {
        final PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        // Restricted to receivers declaring this app's package as category.
        return !pm.queryBroadcastReceivers(intent, 0).isEmpty();
    }

    // 没有应用接收消息时, 动态注册 PushReceiver
    public static void handleMissingReceiver(final Context context) {
        // The application context ties the registration to the process rather than to the
        // short-lived component that called.
        registerPushReceiver(context.getApplicationContext());
    }

    // 安装的应用是否可以启动
    public static boolean verifyPackage(final Context context, final String packageName, final String messageType) {
        // True when the package is installed and has a launcher activity.
        return getLaunchIntent(context, packageName) != null;
    }

    // 推送已停止
    public static boolean isPushStopped(final Context context) {
        // Negates the static flag held by PushService.
        return !PushService.pushEnabled;
    }

    // 设置中记下的设备号是否就是本机的 (设置没有从别的设备恢复过来); 第一次时记下
    public static boolean isOwnDevice(final Context context) {
        final String deviceId = getDeviceId(context);
        // The first call records the current identifier and returns true; later calls compare with
        // that record, so a change in the identifier's source, such as a revoked permission, also
        // gives false.
        final String saved = Bootstrap.getString(context, "device_id", null);
        if (saved == null) {
            Bootstrap.putString(context, "device_id", deviceId);
            return true;
        }
        return saved.equals(deviceId);
    }

    // 下载失败时上报的信息: 地址与网络类型
    public static String getReportInfo(final Context context, final String url) {
        final NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        final JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            // With no active network the network field is an empty string.
            json.put("network", info == null ? "" : info.getTypeName());
        } catch (JSONException e) {
        }
        return json.toString();
    }

    // 获取网络状态
    public static String getNetworkType(final Context context) {
        String networkType;
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(strings[78]);
        final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // strings[77] stands in when there is no active network or its type name is null.
        if (activeNetInfo == null) {
            networkType = strings[77];
        } else {
            final String typeName = activeNetInfo.getTypeName();
            final String subtypeName = activeNetInfo.getSubtypeName();
            if (typeName == null) {
                networkType = strings[77];
            } else if (subtypeName == null) {
                networkType = typeName;
            } else {
                networkType = typeName + "" + subtypeName;
            }
        }


        return networkType;
    }

    public static String getNetworkTypeUpper(final Context context) {
        String networkType;
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(strings[78]);
        final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            // Returns an empty string when no network is active; otherwise the type name in upper
            // case.
            networkType = "";
        } else {
            networkType = activeNetInfo.getTypeName().toUpperCase();
        }

        return networkType;
    }

    /**
     * Static initializers run top to bottom, so these lists must exist before the static block
     * below fills them; requiredPermissions also grows at runtime in checkPushEnvironment.
     */
    private static List<String> requiredPermissions = new ArrayList<String>();
    private static List<String> optionalPermissions = new ArrayList<String>();
    private static List<String> extraPermissions = new ArrayList<String>();
    static {
        // 无效的设备号
        blockedDeviceIds.add(decodeChars(prepareChars("")));
        blockedDeviceIds.add(decodeChars(prepareChars("")));
        blockedDeviceIds.add(decodeChars(prepareChars("")));
        blockedDeviceIds.add(decodeChars(prepareChars("")));
        // 必需的权限
        requiredPermissions.add(decodeChars(prepareChars("")));
        requiredPermissions.add(decodeChars(prepareChars("")));
        requiredPermissions.add(decodeChars(prepareChars("")));
        requiredPermissions.add(decodeChars(prepareChars("")));
        requiredPermissions.add(decodeChars(prepareChars("")));
        // 可有可无的权限
        optionalPermissions.add(decodeChars(prepareChars("")));
        // 缺少时仅提示的权限
        extraPermissions.add(decodeChars(prepareChars("")));
        extraPermissions.add(decodeChars(prepareChars("")));
        extraPermissions.add(decodeChars(prepareChars("")));
        extraPermissions.add(decodeChars(prepareChars("")));
    }

    // 字符串解密: 按位置循环异或
    private static String decodeChars(char[] chars) {
        // Changes the array in place and returns it as an interned String, so equal results share
        // one instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five constants by position: position 7 gives 7 % 5 = 2 and
            // key 42. Since XOR undoes itself, a second pass with the same keys restores the
            // input.
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        int length;
        do {
            length = chars.length;
            // Empty arrays and arrays of two or more chars come back unchanged on the first pass.
            if (length >= 2 || length == 0) {
                return chars;
            }
        } while (length == 0);
        // Only a single-char array reaches here, and its char is XORed with 0x61 before
        // decodeChars runs.
        chars[0] ^= 0x61;
        return chars;
    }


}
