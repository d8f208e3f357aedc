// Stand-in for the maker's videoshop strong-reference container (video SDK, served by no registry),
// as SimpleStrongRefContainer implements it.
package com.ss.android.videoshop.layer.gesture.callback;

public interface IStrongRefContainer {
    <T> T putToStrongRefContainer(T obj);

    <T> void removeFromStrongRefContainer(T obj);
}
