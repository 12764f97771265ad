/*
 * Shows long toasts. The ToastMessage overloads create a new toast on each call, and
 * ToastMessageCenter centers its toast and stores it in the static field.
 */
package cn.com.fensaza.mesale.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastTools {
    /**
     * Only ToastMessageCenter assigns this, replacing it on each call; it stays null until the
     * first centered toast.
     */
    public static Toast toast;

    public static void ToastMessage(Context cont, String msg) {
        Toast.makeText(cont, msg, Toast.LENGTH_LONG).show();
    }

    public static void ToastMessage(Context cont, int msg) {
        Toast.makeText(cont, msg, Toast.LENGTH_LONG).show();
    }

    public static void ToastMessage(Context cont, String msg, int time) {
        Toast.makeText(cont, msg, time).show();
    }

    /**
     * 使用Toast在屏幕正中心显示文字
     *
     * @param cont
     * @param msg
     */
    public static void ToastMessageCenter(Context cont, String msg) {
        toast = Toast.makeText(cont, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
