// Stand-in for the maker's CV engine scene category (its native engine, which no registry
// serves): category id and name, whether its probability passed the threshold, and the probability.
package com.bytedance.cvlibrary.model;

public class Category {
    public int id;
    public String name;
    public boolean satisfied;
    public float prob;
}
