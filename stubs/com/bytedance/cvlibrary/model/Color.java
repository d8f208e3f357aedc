// Stand-in for the maker's CV engine colour result (its native engine, which no registry serves):
// colour id and name, and whether the image carries it.
package com.bytedance.cvlibrary.model;

public class Color {
    public int id;
    public String name;
    public boolean satisfied;
}
