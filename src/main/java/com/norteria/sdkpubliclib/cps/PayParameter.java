package com.norteria.sdkpubliclib.cps;

/**
 * Extra data of a payment report.
 */
public class PayParameter {

    private String product;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
