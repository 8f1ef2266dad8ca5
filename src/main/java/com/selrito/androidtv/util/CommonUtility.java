package com.selrito.androidtv.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class CommonUtility {

    public static boolean isCouldPlayVideo = true;
    /**
     * Map keys under which getMapVersion stores the version name (a String) and the version code
     * (an autoboxed int).
     */
    public static final String VERSIONCODE = "versionCode";
    public static final String VERSIONNAME = "versionName";

    private static final String TAG = "CommonUtility";

    public static boolean isFirstEnter = true;
    /**
     * Shared formatter used by toDateTimeString, so getLastDay and getToday return text such as
     * "yyyy-MM-dd" with no time part.
     */
    public static final DateFormat DEFAULT_DATE_NOTIMES_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    protected double payFamily;

    /**
     * 获取当前应用的版本号
     */
    public static Map<String, Object> getMapVersion(Context context) {
        // On NameNotFoundException the method returns null rather than this map, so callers must
        // check for null before reading either key.
        Map<String, Object> object = new HashMap<String, Object>();

        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();

            // getPackageName()是你当前类的包名

            PackageInfo packInfo = packageManager
                    .getPackageInfo(context.getPackageName(), 0);

            object.put(VERSIONNAME, packInfo.versionName);
            object.put(VERSIONCODE, packInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
            return null;
        }
        return object;
    }

    /**
     * 计算字符串的MD5摘要
     */
    public static String generateMd5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // s must not be null or getBytes throws; bytes come from the platform default charset,
            // so the digest of non-ASCII text depends on that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for(int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a signed byte into 0..255: byte -1 gives 255, "ff"; byte
                // 10 gives "a", padded below to "0a", so the result is always 32 lowercase hex
                // characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if(h.length() == 1)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the runtime has no MD5 provider.
        return null;
    }

    /* G1: start count of the animation page and the exit flag of the main screen */
    private static int sAppStartFlag = 0;
    private static boolean sExitApp = false;

    public static int getAppStartFlag() {
        return sAppStartFlag;
    }

    public static void setAppStartFlag(int flag) {
        sAppStartFlag = flag;
    }

    public static boolean isExitApp() {
        return sExitApp;
    }

    public static void setExitApp(boolean exit) {
        sExitApp = exit;
    }

    /** G1: an 11-digit mobile number starting with 1 */
    public static boolean isPhoneNumberValid(String phone) {
        // matches() needs the whole string to fit, so "10000000000" (1 plus ten digits) passes
        // while a leading "+" or a twelfth digit fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isEmailAddressValid(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static Boolean strNotNull(String str) {
        if(null != str && !"null".equals(str.trim()) && !"".equals(str.trim()))
            return true;
        else
            return false;
    }

    public static final int toInteger(Object obj) {
        return toInteger(obj, 0);
    }

    /**
     * The cast truncates toward zero: "3.9" gives 3, "-2.7" gives -2, and doubles beyond int range
     * clamp to Integer.MAX_VALUE or MIN_VALUE.
     */
    public static final int toInteger(Object obj, int def) {
        return (int) toDouble(obj, def);
    }

    public static final double toDouble(Object obj, double def) {
        // Concatenation turns a null obj into "null", so null returns def without a
        // NullPointerException; parse failures such as "abc" are swallowed and also return def.
        if(strNotNull(obj + "")) {
            try {
                def = Double.valueOf(obj.toString().trim());
            } catch (Exception e) {}
        }
        return def;
    }

    public static long getSystemTime(String sysDate) {

        // Parses in the device's default time zone; null or unparseable text leaves serverTime at
        // 0, which then selects the device clock, as does a string that parses to exactly epoch 0.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long serverTime = 0;
        if(null != sysDate) {
            try {
                serverTime = formatter.parse(sysDate).getTime();
            } catch (ParseException e) {

            }
        }

        if(serverTime == 0) {
            return System.currentTimeMillis();
        } else {
            return serverTime;
        }

    }

    public static boolean checkIsImage(String str) {
        if(str == null) {
            return false;
        }
        // The query string is cut before the extension test, so "a.PNG?x=1" becomes "a.png" after
        // lowercasing and matches; the pattern only checks how the text ends.
        int index = str.indexOf("?");
        String temp = str;
        if(index > -1) {
            temp = str.substring(0, str.indexOf("?"));
        }
        temp = temp.toLowerCase();
        return match(".*(png|jpg|gif|jpeg)$", temp);
    }

    public static boolean match(String regex, String input) {
        // A new Pattern is compiled on every call, and matches() requires the whole input to fit
        // the regex.
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(input).matches();
    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" text to "yyyy.MM.dd"; null input returns null and text that
     * cannot be parsed throws ParseException.
     */
    public static String dateTimeFormat(String date) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatterNew = new SimpleDateFormat("yyyy.MM.dd");
        String strTime = null;

        if(date != null) {
            strTime = formatterNew.format(formatter.parse(date));
        }

        return strTime;

    }

    /**
     * 返回格式化后的指定日期
     * @param date
     *            需要格式化的日期
     * @param inputFormatStr
     *            格式化规则
     * @param outputFormatStr
     *            格式化规则
     * @return 格式化后的时间串
     * @throws ParseException 
     */
    public static String dateTimeFormat(String date, String inputFormatStr,String outputFormatStr) throws ParseException {
        // A malformed pattern string makes the SimpleDateFormat constructor throw
        // IllegalArgumentException before date is examined.
        SimpleDateFormat formatter = new SimpleDateFormat(inputFormatStr);
        SimpleDateFormat formatterNew = new SimpleDateFormat(outputFormatStr);
        String strTime = null;

        if(date != null) {
            strTime = formatterNew.format(formatter.parse(date));
        }

        return strTime;

    }

    public static boolean isOutOfDate(String end) throws ParseException {
        // end must be "yyyy.MM.dd", the format produced by dateTimeFormat(String); other text
        // throws ParseException.
        Date parse = new SimpleDateFormat("yyyy.MM.dd").parse(end);
        Calendar endate = Calendar.getInstance();
        endate.setTime(parse);

        Calendar mCalendar = Calendar.getInstance();
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        // Zeroing hour, minute and second moves the calendar to the start of today before the
        // comparison with the end date.
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);

        // An end date of yesterday gives true and one of tomorrow gives false.
        if(mCalendar.after(endate)) {
            return true;
        }
        return false;

    }

    public static String toDateTimeString(Date date) {
        if(date != null) {
            return DEFAULT_DATE_NOTIMES_FORMAT.format(date);
        } else {
            return "";
        }
    }

    /**
     * before is a day offset added to now, negative for the past: -1 gives yesterday and 0 today,
     * with Calendar rolling across month and year boundaries.
     */
    public static String getLastDay(int before) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, before);
        return toDateTimeString(calendar.getTime());
    }

    /**
     * 当前时间
     */
    public static String getToday() {
        return getLastDay(0);
    }

    /**
     * 计算评分
     *
     * @param star
     *            总评分
     * @param rate
     *            评分人数
     * @param is10
     *            on the ten-point scale: twice the five-star average
     */
    public static float integerFormatToFloat(int star, int rate, boolean is10) {
        float temp;
        if(is10) {
            float rateF = rate;
            // star * 2 is computed in int before float division; rate 0 short-circuits to 0
            // instead of dividing. Example star 9, rate 2: ten-point 18 / 2 = 9.0, five-point 4.5.
            temp = rate == 0 ? 0 : star * 2 / rateF;
        } else {
            temp = rate == 0 ? 0 : star / (rate * 1.0f);
        }
        BigDecimal b = new BigDecimal(temp);
        
        // ROUND_DOWN truncates to two places, so 7 / 3 = 2.333... becomes 2.33; the BigDecimal is
        // built from the float's exact binary value.
        return b.setScale(2, BigDecimal.ROUND_DOWN).floatValue();
    }

    /**
     * 毫秒到时分秒的转换
     *
     * @param time
     *            单位毫秒
     */
    public static String formatMillisecond(long time) {
        // The text starts with a space. Hours are taken modulo a day, so whole days are dropped:
        // 3725000 ms gives " 01:02:05", and 90061000 ms (1 day 1 h 1 m 1 s) gives " 01:01:01".
        StringBuilder stringBuilder = new StringBuilder(" ");
        long hour = (time % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minute = (time % (1000 * 60 * 60)) / (1000 * 60);
        long second = (time % (1000 * 60)) / (1000);
        // A value below 10 is printed with a leading zero so every field is two digits.
        if((hour / 10) <= 0) {
            stringBuilder.append("0" + hour % 10 + ":");
        } else {
            stringBuilder.append(hour + ":");
        }
        if((minute / 10) <= 0) {
            stringBuilder.append("0" + minute % 10 + ":");
        } else {
            stringBuilder.append(minute + ":");
        }
        if((second / 10) <= 0) {
            stringBuilder.append("0" + second % 10);
        } else {
            stringBuilder.append(second);
        }

        return stringBuilder.toString();

    }

    public static Dialog showAnyKeyDismissFailedDialog(Context context, String toastText) {
        // 支持单一的网络异常弹框

        if(context instanceof CommonActivity) {
            try {
                if(((CommonActivity) context).getConDialog() != null &&
                   ((CommonActivity) context).getConDialog().isShowing() &&
                   "网络不给力哦，请检查您的网络".equals(toastText)) {
                    return ((CommonActivity) context).getConDialog();
                }
            } catch (Exception e) {
                Log.e(TAG, "showAnyKeyDismissFailedDialog error:" + e);
            }
        }

        // May return null, because showAnyKeyDismissDialog returns null when building or showing
        // the dialog throws.
        return showAnyKeyDismissDialog(context, toastText, R.drawable.crt);
    }

    public static Dialog showAnyKeyDismissSuccessDialog(Context context, String toastText) {
        return showAnyKeyDismissDialog(context, toastText, R.drawable.smile);
    }

    /**
     * 通用提示框：显示提示内容，确定键关闭
     */
    public static void showCommonPromptDialog(Context context, String content) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_common_prompt_layout);
        ((TextView) dialog.findViewById(R.id.diglog_content_view)).setText(content);
        // Hiding the cancel button leaves only confirm, which dismisses the dialog.
        dialog.findViewById(R.id.dialog_menu_cancel_view).setVisibility(View.GONE);
        View confirm = dialog.findViewById(R.id.dialog_menu_confirm_view);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Touching outside does not close the dialog; only the confirm button or a cancel key such
        // as back closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Focus is requested after show(), once the window exists, so the remote's centre key
        // lands on confirm.
        confirm.requestFocus();
    }

    private static Dialog showAnyKeyDismissDialog(Context context, String toastText, int face) {
        try {
            final Dialog dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(R.layout.dialog_rectangle_anykey_dismiss);
            // The window attributes are changed to fill the screen in both directions before the
            // dialog is shown.
            WindowManager.LayoutParams lpl = dialog.getWindow().getAttributes();
            lpl.height = WindowManager.LayoutParams.MATCH_PARENT;
            lpl.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lpl);
            TextView tipsTV = (TextView) dialog.findViewById(R.id.some_tips);
            ImageView face_iamge = (ImageView) dialog.findViewById(R.id.face);
            tipsTV.setText(toastText);
            face_iamge.setImageResource(face);

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    // Any key release closes the dialog; returning false leaves the event
                    // unconsumed, so the dialog's default key handling still runs.
                    if(event != null && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });

            return dialog;
        } catch (Exception e) {
            Log.e(TAG, "showAnyKeyDismissDialog error:" + e);
            return null;
        }

    }

    /**
     * isH picks a horizontal or a vertical sway of 10 px each way; movement and the 0.1-to-1 fade
     * each last 1000 ms and reverse endlessly, so the view pulses until its animation is cleared.
     */
    public static void startTipAnimation(View tipView, boolean isH) {
        Animation a;
        if(isH) {
            a = new TranslateAnimation(-10, 10, 0, 0);
        } else {
            a = new TranslateAnimation(0, 0, -10, 10);
        }
        a.setDuration(1000);
        a.setRepeatCount(Animation.INFINITE);
        a.setRepeatMode(Animation.REVERSE);

        AlphaAnimation aa = new AlphaAnimation(0.1f, 1f);
        aa.setDuration(1000);
        aa.setRepeatCount(Animation.INFINITE);
        aa.setRepeatMode(Animation.REVERSE);

        // true makes both child animations share the set's interpolator.
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(a);
        as.addAnimation(aa);

        tipView.setAnimation(as);
        as.startNow();
    }

    /**
     * 设置用户名
     */
    public static void setUserName(Context mContext, TextView mUserName) {
        // Anonymous sessions show the anonymous-user string resource; otherwise the user name
        // comes from the account data held by AppContext.
        if(!AppContext.isAnon()) {
            mUserName.setText(AppContext.getInstance().getAccountData().getUserName());
        } else {
            mUserName.setText(mContext.getResources().getString(R.string.person_user_name_anonymous));
        }
    }

    /**
     * Callback contract for page refresh, progress indicator control and the results of ordering
     * and of login or registration; no method in this class calls it.
     */
    public static interface OnDialogMenuAction {
        void pageRefresh();

        void showProgess();

        void dismissProgess();

        boolean isProgessShow();

        void orderSuccess(boolean needleEdit);

        void setLoginOrRegisterResult(boolean isLogin);

    }

    /**
     * Returns the trimmed package name, or null if any exception is thrown, for example when
     * context is null.
     */
    public static String getPackageName(Context context) {
        try {
            return context.getPackageName().trim();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null or empty names give false without querying the package manager.
     */
    public static boolean checkPackageInfo(Context context, String pkgName) {
        if(pkgName == null || "".equals(pkgName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled but kept their
            // data; an unknown name throws NameNotFoundException and yields false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if(info != null) {
                Log.d("TAG", "App info: " + info.flags);
                // Logs true for updated system apps or non-system apps; the method still returns
                // true for any package found.
                Log.d("TAG", "System App: " + (((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)));
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
    
    public static void setGenericMotionListener(View view){
    	view.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            
            @SuppressLint("NewApi")
			@Override
            public boolean onGenericMotion(View view, MotionEvent motionEvent) {
                
                // Button state 1 is MotionEvent.BUTTON_PRIMARY, so a primary mouse button event
                // triggers the view's click listener; the event is never consumed because both
                // branches return false.
                if(motionEvent.getButtonState() == 1) {
                    try {
                        // hasOnClickListeners and callOnClick need API 15, so older devices skip
                        // the click.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && view.hasOnClickListeners()) {
                            view.callOnClick();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    return false;
                        
                }
                
                return false;
            }

        });
    }
    
}
