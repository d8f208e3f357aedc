/*
 * Keeps objects strongly reachable in a lazily created list until they are removed or clear()
 * empties it; putToStrongRefContainer returns its argument, so the call can wrap an expression.
 */
package com.ss.android.videoshop.layer.gesture;

import com.ss.android.videoshop.layer.gesture.callback.IStrongRefContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个简单的强引用容器
 * ###### 最重要的一点是，要记得 clear
 */
public class SimpleStrongRefContainer implements IStrongRefContainer{

    private List<Object> mStrongRefContainer;

    @Override
    public <T>T putToStrongRefContainer(T obj){
        if(obj == null) {
            return obj;
        }
        if(mStrongRefContainer == null){
            mStrongRefContainer = new ArrayList<>();
        } else if(mStrongRefContainer.contains(obj)) {
            return obj;
        }
        mStrongRefContainer.add(obj);
        return obj;
    }

    @Override
    public <T> void removeFromStrongRefContainer(T obj) {
        if(null == obj){
            return;
        }
        if(null != mStrongRefContainer) {
            mStrongRefContainer.remove(obj);
        }
    }

    /**
     * Empties the list but keeps the list itself for reuse.
     */
    public void clear() {
        if(null != mStrongRefContainer) {
            mStrongRefContainer.clear();
        }
    }
}
