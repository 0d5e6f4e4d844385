/*
 * A product from /product/all (game-side id, store id, price in cents, name), completed with the
 * store's localized details.
 */
package com.ug.sdk.data;

/**
 * The server fields (ids, price, name) and the store fields (locale price, currency, amount) are
 * set independently, so the store fields stay null until the store's details are filled in.
 */
public class UGProduct {

    /**
     * This is the game-side identifier, separate from platformProductID, the store's; nothing in
     * this class ties the two together.
     */
    private String localProductID;
    private String platformProductID;
    /** price in cents */
    private int price;
    private String name;
    private String productDesc;
    /** formatted store price, e.g. "$0.99" */
    private String localePrice;
    private String localeCurrency;
    /** store price in micros, as text, e.g. "990000" */
    private String localePriceAmount;

    public String getLocalProductID() {
        return localProductID;
    }

    public void setLocalProductID(String localProductID) {
        this.localProductID = localProductID;
    }

    public String getPlatformProductID() {
        return platformProductID;
    }

    public void setPlatformProductID(String platformProductID) {
        this.platformProductID = platformProductID;
    }

    /**
     * Returns cents, while getLocalePriceAmount gives micros as text: a price of 0.99 is 99 here
     * and "990000" there, a factor of 10000.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getLocalePrice() {
        return localePrice;
    }

    public void setLocalePrice(String localePrice) {
        this.localePrice = localePrice;
    }

    public String getLocaleCurrency() {
        return localeCurrency;
    }

    public void setLocaleCurrency(String localeCurrency) {
        this.localeCurrency = localeCurrency;
    }

    public String getLocalePriceAmount() {
        return localePriceAmount;
    }

    public void setLocalePriceAmount(String localePriceAmount) {
        this.localePriceAmount = localePriceAmount;
    }
}
