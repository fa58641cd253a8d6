package com.sy277.app1.core.view.dlg;

/**
 * The purchase being chosen (VIP card or PLUS): its level, package (PLUS: 1 coins, 2 coupons),
 * price in yuan and days. The pages write it before they buy.
 */
public class PlusDialogHelper {

    public static int type;
    public static int type2;
    public static int rmb;
    public static int day;

    public static void setType(int type) {
        PlusDialogHelper.type = type;
    }

    public static void setRmb(int rmb) {
        PlusDialogHelper.rmb = rmb;
    }

    public static void setDay(int day) {
        PlusDialogHelper.day = day;
    }
}
