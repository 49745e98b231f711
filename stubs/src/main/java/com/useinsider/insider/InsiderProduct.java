// Stand-in for the Insider SDK's product (what Insider.Instance.createNewProduct returns): holds the
// product's fields and the custom attributes set on it, for itemPurchased.
package com.useinsider.insider;

import java.util.LinkedHashMap;
import java.util.Map;

public class InsiderProduct {
    public final String productId;
    public final String name;
    public final String[] taxonomy;
    public final String imageUrl;
    public final double price;
    public final String currency;
    public final Map<String, Object> customAttributes = new LinkedHashMap<>();

    InsiderProduct(String productId, String name, String[] taxonomy, String imageUrl, double price,
                   String currency) {
        this.productId = productId;
        this.name = name;
        this.taxonomy = taxonomy;
        this.imageUrl = imageUrl;
        this.price = price;
        this.currency = currency;
    }

    public InsiderProduct setCustomAttributeWithBoolean(String key, boolean value) {
        customAttributes.put(key, value);
        return this;
    }

    public InsiderProduct setCustomAttributeWithString(String key, String value) {
        customAttributes.put(key, value);
        return this;
    }
}
