package com.fensatec.purchase;

/**
 * The result of the order being paid; one shared instance that every pay channel fills in.
 */
public class FNOrderResult {
    private static final FNOrderResult instance = new FNOrderResult();

    public FNOrderInfo info;
    public PayStatus status;
    public String orderid;
    public String payId;

    public static FNOrderResult getInstance() {
        return instance;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    @Override
    public String toString() {
        return "FNOrderResult{orderid=" + orderid + ", payId=" + payId + ", status=" + status + ", info=" + info + "}";
    }
}
