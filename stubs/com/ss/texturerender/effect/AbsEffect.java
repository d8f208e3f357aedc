// Stand-in for the maker's render effect base (video renderer SDK, served by no registry): one
// step of the texture chain, fed by a surface texture whose crop rect it may read.
package com.ss.texturerender.effect;

public abstract class AbsEffect {
    /** The surface texture a chain draws from; the crop rect is left, top, width, height in pixels. */
    public interface SurfaceTextureSource {
        int[] getRect();
    }

    protected final int mTexType;
    protected final int mEffectType;
    protected SurfaceTextureSource mSurfaceTexture;

    public AbsEffect(int texType, int effectType) {
        this.mTexType = texType;
        this.mEffectType = effectType;
    }

    public abstract EffectTexture process(EffectTexture inputTex, FrameBuffer outputFrameBuffer);

    public AbsEffect release() {
        mSurfaceTexture = null;
        return this;
    }
}
