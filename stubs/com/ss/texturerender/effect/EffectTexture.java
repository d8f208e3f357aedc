// Stand-in for the maker's effect texture (video renderer SDK, served by no registry): a GL
// texture with its size and formats, the source it came from (type 3 = a HardwareBuffer) and an
// optional crop rect (x, y, width, height, each 0-1).
package com.ss.texturerender.effect;

import android.hardware.HardwareBuffer;
import android.os.Bundle;

public class EffectTexture {
    private final Object owner;
    private final int texId, width, height, texTarget, internalFormat, format, type;
    private final Bundle rect;
    private int sourceType;
    private HardwareBuffer hardwareBuffer;

    public EffectTexture(Object owner, int texId, int width, int height, int texTarget, int internalFormat,
                         int format, int type, Bundle rect) {
        this.owner = owner;
        this.texId = texId;
        this.width = width;
        this.height = height;
        this.texTarget = texTarget;
        this.internalFormat = internalFormat;
        this.format = format;
        this.type = type;
        this.rect = rect;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTexTarget() {
        return texTarget;
    }

    public int getInternalFormat() {
        return internalFormat;
    }

    public int getFormat() {
        return format;
    }

    public int getType() {
        return type;
    }

    public Bundle getRect() {
        return rect;
    }

    public int getSourceType() {
        return sourceType;
    }

    public HardwareBuffer getHardwareBuffer() {
        return hardwareBuffer;
    }

    @Override
    public String toString() {
        return "EffectTexture(" + texId + ", " + width + "x" + height + ")";
    }
}
