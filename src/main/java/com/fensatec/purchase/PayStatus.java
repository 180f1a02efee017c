/*
 * Names the two outcomes a payment can end in: success or failure.
 */
package com.fensatec.purchase;

public enum PayStatus {
    SUCCESS,
    PAY_FAILED
}
