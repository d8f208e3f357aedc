// Stand-in for the maker's render target (video renderer SDK, served by no registry): named only
// as the output parameter of an effect step.
package com.ss.texturerender.effect;

public class FrameBuffer {
}
