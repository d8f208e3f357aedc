/*
 * A RecyclerView holder that forwards taps and long presses on its root view to optional actions
 * and shows an item through updateWithItem. The static helpers inflate an item view from a layout
 * id found for each class, first in LayoutResourceMap and then in a @LayoutResource annotation.
 */
package com.ss.android.evvidex.common.base.recycler;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.common.base.annotation.LayoutResource;
import com.ss.android.evvidex.common.base.annotation.LayoutResourceMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.nanoinject.NanoInject;
import platform.util.action.Action1;

public abstract class BaseViewHolder<T>
extends RecyclerView.ViewHolder
implements View.OnClickListener
, View.OnLongClickListener {

    @Nullable
    public Action1<BaseViewHolder<T>> itemClickAction;
    @Nullable
    public Action1<BaseViewHolder<T>> itemLongClickAction;
    @Nullable
    public int position;
    @Nullable
    protected T item;

    protected abstract void init();
    protected abstract void updateWithItem(@NotNull T item);

    @Nullable
    public T getItem() {
        return item;
    }

    public void setItem(@Nullable T item) {
        this.item = item;
        if (item != null) {
            // A null item is stored but not shown, so the views keep their previous content.
            updateWithItem(item);
        }
    }


    public BaseViewHolder(@NotNull View v) {
        super(v);

        v.setOnClickListener(this);
        v.setOnLongClickListener(this);

        // init runs inside the base constructor, before subclass field initializers, so it cannot
        // rely on them.
        init();
    }

    @Override
    public void onClick(View v) {
        if (itemClickAction != null) {
            itemClickAction.action(this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemLongClickAction != null) {
            itemLongClickAction.action(this);
            // Returning true consumes the long press only when an action handles it.
            return true;
        } else {
            return false;
        }
    }

    public static View makeView(@NotNull Class<?> clazz) {
        return makeView(clazz, null);
    }

    public static int getLayoutResId(@NotNull Class<?> clazz) {

        // The map entry takes precedence over the annotation; a class with neither fails with an
        // exception.
        Integer resId = LayoutResourceMap.map.get(clazz);
        if (resId == null) {
            LayoutResource layoutResource
                    = clazz.getAnnotation(LayoutResource.class);
            if (layoutResource != null) {
                resId = layoutResource.value();
            } else {
                throw new RuntimeException("require Annotation @LayoutResource(R.layout.xxx)");
            }
        }
        return resId;
    }

    public static View makeView(@NotNull Class<?> clazz, @Nullable ViewGroup parent) {
        System.currentTimeMillis();
        int resId = getLayoutResId(clazz);
        Context context = null;

        if (parent != null) {
            context = parent.getContext();
        }

        // Falls back to the Application from NanoInject when no parent is given; inflating with
        // attachToRoot false uses the parent only for layout parameters.
        if (context == null) {
            context = NanoInject.instance().get(Application.class);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(resId, parent, false);

        return view;
    }

    @Nullable
    public static BaseViewHolder<?> getViewHolder(@NotNull View itemView) {
        // Finds a holder only if one was stored as the view's tag.
        Object tag = itemView.getTag();
        if (tag instanceof BaseViewHolder<?>) {
            return (BaseViewHolder<?>) tag;
        } else {
            return null;
        }
    }
}
