/*
 * Integer pay-type ids that FNPurchaseManager uses as channel keys and in its default order.
 */
package com.fensatec.type;

public class FNPayType {
    public static final int Mcp = 14;
    public static final int PP = 20;
    public static final int PMax = 23;
    public static final int P1Store = 24;
    public static final int Gop = 11;
    public static final int Samsung = 200;
}
