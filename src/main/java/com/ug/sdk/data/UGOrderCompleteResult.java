/*
 * The server's verdict on a store purchase (/order/complete/*): checkState 0 means verified.
 */
package com.ug.sdk.data;

/**
 * A mutable holder filled through its setters; nothing checks that productId or purchaseId are set
 * before isSuccess is read.
 */
public class UGOrderCompleteResult {

    /**
     * As an int field it defaults to 0, so a result whose setter was never called reports success
     * from isSuccess.
     */
    private int checkState;
    private String productId;
    private String purchaseId;

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    /**
     * Only exactly 0 counts as success; any other value, such as 1 or -1, gives false.
     */
    public boolean isSuccess() {
        return checkState == 0;
    }

    @Override
    public String toString() {
        // Null ids print as 'null' inside the quotes.
        return "UGOrderCompleteResult{" +
                "checkState=" + checkState +
                ", productId='" + productId + '\'' +
                ", purchaseId='" + purchaseId + '\'' +
                '}';
    }
}
