// Stand-in for AdMob's AdSize: a banner size in dp.
package com.google.android.gms.ads;

public class AdSize {
    private final int width, height;
    public AdSize(int width, int height) { this.width = width; this.height = height; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
