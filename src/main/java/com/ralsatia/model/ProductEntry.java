/*
 * Immutable pair: public final id and type strings, set once in the constructor.
 */
package com.ralsatia.model;

public class ProductEntry {
    public final String id;
    public final String type;
    public ProductEntry(String productId, String productType) {
        id = productId;
        type = productType;
    }
}
