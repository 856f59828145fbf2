/*
 * Pre-payment answer. It and its data are Serializable, so the whole body can ride in an Intent
 * extra to the pay screen, which shows the product name and price.
 */
package com.zalnotec.android.tcsdk.obj;

import java.io.Serializable;

public class PTPrepareBody extends BaseBody {
    private Data data;

    public Data getData() { return data; }

    public static class Data implements Serializable {
        private String adsSyncStatus;
        private String productName;
        private String price;

        public String getAdsSyncStatus() { return adsSyncStatus; }
        public String getProductName() { return productName; }
        public String getPrice() { return price; }
    }
}
