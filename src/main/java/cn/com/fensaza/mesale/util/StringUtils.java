/*
 * Static helpers for regex-based splitting, emptiness checks, string joining, date-range labels
 * built with DateUtils, number and image conversions, and filtering JSON arrays by text. Others
 * hide the soft keyboard or read the stored user objects through SharedPrefsUtil. ifCansal and
 * ifBack attach finishing the activity to a DialogUtils dialog's click callback. The only fields
 * are the split constants, so no state is shared between calls.
 */
package cn.com.fensaza.mesale.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    public static final String SPLIT_XG = "/";
    /**
     * String.split takes a regular expression, so the pipe is escaped here; a raw "|" would split
     * between every character.
     */
    public static final String SPLIT_SG = "\\|";
    public static final String SPLIT_COMMA = ",";
    public static final String SPLIT_HG = " -- ";            //横杠-- (时间)
    public static final String SPLIT_HHF = "\n";
    public static final String SPLIT_FXG = "\\";
    public static final String SPLIT_FH = ";";

    /**
     * String.split drops trailing empty strings, so "a/b/" gives [a, b]. A null text throws
     * NullPointerException.
     */
    public static String[] split(String text) {
        return text.split(SPLIT_XG);
    }

    public static String[] split(String text, String regular) {
        return text.split(regular);
    }

    /**
     * Only null or zero length counts as empty here, so "  " is not empty, whereas isNullOrEmpty
     * trims first and treats it as empty.
     */
    public static boolean isEmpty(String s) {
        return !isNotEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isViewNotEmpty(View view) {
        return view != null ? true : false;
    }

    /**
     * Produces "dd/MM/yyyy -- dd/MM/yyyy", with SPLIT_HG between the two formatted dates.
     */
    public static String appendDate(Date beginDate, Date endDate) {
        StringBuilder sb = new StringBuilder();
        sb.append(DateUtils.formatDate(beginDate, "dd/MM/yyyy")).append(SPLIT_HG)
                .append(DateUtils.formatDate(endDate, "dd/MM/yyyy"));
        return sb.toString();
    }


    public static String appendDate(Date beginDate, Date endDate, String arg1, String arg2) {
        StringBuilder sb = new StringBuilder();
        // arg1 and arg2 are joined with nothing between them, then a newline, then the same date
        // range as the two-argument overload.
        sb.append(arg1).append(arg2).append(SPLIT_HHF)
                .append(DateUtils.formatDate(beginDate, "dd/MM/yyyy")).append(SPLIT_HG)
                .append(DateUtils.formatDate(endDate, "dd/MM/yyyy"));
        return sb.toString();
    }

    public static boolean isNullOrEmpty(String str) {
        return (str == null || str.trim().length() == 0);

    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String repalceEmptyStr(String s) {
        // replaceAll treats its pattern as a regex; a single space removes only plain spaces, not
        // tabs or other whitespace.
        return s.replaceAll(" ", "");
    }



    public static List<String> stringToList(String[] texts) {
        List<String> ss = new ArrayList<String>();
        for (int i = 0; i < texts.length; i++) {
            ss.add(texts[i]);
        }
        return ss;
    }

    /**
     * 给一维数组前面添加一个值
     *
     * @param olds 一维数据
     * @param s    要添加的字符串
     * @return
     */
    public static String[] addFirstValue(String[] olds, String s) {
        // Builds an array one longer with s at index 0, so ["b","c"] plus "a" gives ["a","b","c"].
        // The olds array itself is left unchanged.
        String[] news = new String[olds.length + 1];
        news[0] = s;
        for (int i = 0; i < olds.length; i++) {
            news[i + 1] = olds[i];
        }
        return news;
    }

    /**
     * 将double数据转化为string，保留两位小数
     *
     * @param d
     * @return
     */
    public static String double2String(Double d) {
        if (d == null) {
            return "";
        } else {
            // "#0.00" always prints two decimals and at least one integer digit: 3.14159 gives
            // "3.14" and 0.5 gives "0.50". Rounding uses DecimalFormat's default HALF_EVEN mode,
            // and the decimal separator follows the default locale.
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            String result = decimalFormat.format(d);
            return result;
        }
    }

    /**
     * 判断传进来的对象数组是否为空
     *
     * @param obj
     */
    public static boolean is_Empty(Object obj) {
        // A String is empty only at zero length. An array is empty when every element is
        // recursively empty, so an empty array, or one holding only null and "", returns true. Any
        // other non-null object returns false.
        if (obj instanceof String) {
            if (obj == null || ((String) obj).length() == 0) {
                return true;
            }
        } else if (obj instanceof Object[]) {
            Object temp[] = (Object[]) obj;
            for (int i = 0; i < temp.length; i++) {
                if (!is_Empty(temp[i]))
                    return false;
            }
            return true;
        } else {
            if (obj == null)
                return true;
        }
        return false;
    }


    public static String joinString(String straStrt, String connector, String endStr) {
        // new StringBuffer(null) throws NullPointerException, so straStrt must be non-null; a null
        // connector or endStr is appended as the text "null".
        return new StringBuffer(straStrt).append(connector).append(endStr).toString();
    }

    public static String joinString(String straStrt, String connector, String endStr, String connetct) {
        return new StringBuffer(straStrt).append(connector).append(endStr).append(connetct).toString();
    }

    public static void hideInputMethod(BaseActivity activity) {
        // 隐藏输入法键盘
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard state, with HIDE_NOT_ALWAYS as its hide flag. The
        // isActive check skips the call when the input method is not active.
        if (imm.isActive()) {
            // 调用InputMethodManager的toggleSoftInput方法来显示或隐藏输入法键盘
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideInputMethod(FragmentActivity activity) {
        // 隐藏输入法键盘
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Same steps as the BaseActivity overload, for any FragmentActivity.
        if (imm.isActive()) {
            // 调用InputMethodManager的toggleSoftInput方法来显示或隐藏输入法键盘
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static String getString(String str) {
        // null and "" both give ""; anything else is trimmed, so "  a " becomes "a".
        return isEmpty(str) ? "" : str.toString().trim();
    }

    /**
     * 获当前应用的版本号
     */
    public static String getAppVersion(Activity activity) {
        PackageManager manager = activity.getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the stack trace is printed and the method falls through
            // to return "".
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 把activity中的资源数组转化成LIST
     *
     * @param activity
     * @return
     */
    public static List<String> getResourceList(BaseActivity activity, int arrayId) {
        // Arrays.asList returns a fixed-size list backed by the resource array: set works, but add
        // and remove throw UnsupportedOperationException.
        List<String> list = Arrays.asList(activity.getResources().getStringArray(arrayId));
        return list;
    }



    /**
     * 从SharedPrefsUtil中获取唯一用户信息
     *
     * @param ctx
     * @return
     */
    public static User getUser(Context ctx) {
        // Reads the object stored under the key "user"; the cast throws ClassCastException if some
        // other type was stored there.
        return (User) SharedPrefsUtil.getObjectStream(ctx, "user");
    }

    public static String getUserGroudCode(Context ctx) {
        return ((User) SharedPrefsUtil.getObjectStream(ctx, "user")).getGroupCode();
    }

    public static String getOrganizationCode(Context ctx) {
        return ((User) SharedPrefsUtil.getObjectStream(ctx, "user")).getGroupCode();
    }

    @SuppressWarnings("unchecked")
    public static List<User> getBossUsers(Context ctx) {
        // The cast is unchecked, so a list holding another element type only fails once its
        // elements are read as User.
        return (List<User>) SharedPrefsUtil.getObjectStream(ctx, "bossUsers");
    }

    public static DictionaryEntity getLastBossUser(Context ctx) {
        return (DictionaryEntity) SharedPrefsUtil.getObjectStream(ctx, "boss");
    }

    public static String getStringFormat(String string) {
        // Also treats the literal text "null" as empty. Whitespace-only input passes the check and
        // is trimmed to "".
        return !isEmpty(string) && !string.equals("null") ? string.trim() : "";
    }

    //Base64将图片转化为String类型
    public static String convertIconToString(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();// outputstream
        // PNG is lossless, so the quality value 100 is ignored. Base64.DEFAULT inserts line breaks
        // into the encoded text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appicon = baos.toByteArray();// 转为byte数组
        return Base64.encodeToString(appicon, Base64.DEFAULT);

    }

    //Base64将String转换为图片
    public static Bitmap convertStringToIcon(String st) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Malformed Base64 throws IllegalArgumentException, which is caught so that null is
            // returned. decodeByteArray also returns null for bytes that are not an image.
            bitmapArray = Base64.decode(st, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 判断是否包含某一个字符串
     *
     * @param sources 字符串
     * @param str    是否要包含的
     * @return
     */
    public static boolean isContainsStr(String sources, String str) {
        // A null sources returns false, but a null str with a non-null sources throws
        // NullPointerException from contains.
        return sources != null ? sources.contains(str) : false;
    }

    /**
     * 数组中是否有文字与之相同的项
     */
    public static boolean isInJsonArray(JSONArray array, String text) {
        for (int i = 0; i < array.length(); i++) {
            // optString compares each element's string form, so a number 5 in the array matches
            // "5".
            if (array.optString(i).equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 去掉数组中文字与之相同的项，返回新的数组
     */
    public static JSONArray removeFromJsonArray(JSONArray array, String text) {
        // Builds a new array and leaves the input untouched. It keeps the original value objects
        // through opt rather than their string forms, and removes every matching element, not just
        // the first.
        JSONArray kept = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (!array.optString(i).equals(text)) {
                kept.put(array.opt(i));
            }
        }
        return kept;
    }

    public static void ifCansal(String string, final Activity activity) {
        // TextUtils.isEmpty treats null and "" alike. With no edited text the activity finishes at
        // once; otherwise finish runs only from the dialog's click callback.
        if (!TextUtils.isEmpty(string)) {
            DialogUtils.dialogTitleMessageCancelClick(activity, "提示", "是否放弃当前编辑的内容？", new AlertDialogView.ViewClickListener() {

                @Override
                public void OnViewClick() {
                    activity.finish();
                }
            });
        } else {
            activity.finish();
        }
    }

    public static void ifBack(String string, final Activity activity) {
        // Always shows the dialog with string as its message; the activity finishes only through
        // the click callback.
        DialogUtils.dialogTitleMessageCancelClick(activity, "提示", string, new AlertDialogView.ViewClickListener() {

            @Override
            public void OnViewClick() {
                activity.finish();
            }
        });
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobilePhone(String mobiles) {
        // Matches an optional leading 0, then 1, then one of 3, 4, 5 or 8, then nine more digits.
        // matches() requires the whole string to fit, so spaces or a country prefix fail, and a
        // null argument throws NullPointerException.
        String telRegex = "^0?1[3458]\\d{9}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
}
