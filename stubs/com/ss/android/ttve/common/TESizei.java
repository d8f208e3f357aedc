// Stand-in for the maker's editing-SDK integer size (video editing SDK, served by no registry).
package com.ss.android.ttve.common;

public class TESizei {
    public int width;
    public int height;

    public TESizei(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
