// Stand-in for the maker's CV engine similarity feature (its native engine, which no registry
// serves): the feature bytes of one image.
package com.bytedance.cvlibrary.model;

public class Feature {
    public byte[] feature;

    public Feature(byte[] feature) {
        this.feature = feature;
    }
}
