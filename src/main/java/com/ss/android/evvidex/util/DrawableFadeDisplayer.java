/*
 * Shows a bitmap from the image loader in an ImageView and cross-fades to it from whatever the
 * view showed before, or from a default drawable. Memory-cache hits and CircularImageView targets
 * get the bitmap with no fade. A TransitionDrawable already in the view is reused by swapping its
 * layers rather than being replaced.
 */
package com.ss.android.evvidex.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.ss.android.evvidex.view.CircularImageView;

public class DrawableFadeDisplayer implements BitmapDisplayer {

	/**
	 * Both fields are static, so each constructor call changes the duration and default drawable
	 * for every instance.
	 */
	private static int durationMillis = 300;
	private static Drawable defaultDrawable = new ColorDrawable(Color.TRANSPARENT);

	public DrawableFadeDisplayer(int durationMillis) {
		this(durationMillis, defaultDrawable);
	}
	
	public DrawableFadeDisplayer(Drawable pDefaultDrawable) {
		this(durationMillis, pDefaultDrawable);
	}
	
	public DrawableFadeDisplayer(int durationMillis, Drawable pDefaultDrawable) {
		defaultDrawable = pDefaultDrawable;
		DrawableFadeDisplayer.durationMillis = durationMillis;
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// A wrapped view that is not an ImageView throws ClassCastException here.
		ImageView imageview = (ImageView) imageAware.getWrappedView();
        Drawable oldDrawable = imageview.getDrawable();
        imageview.setImageBitmap(bitmap);
        
        // The bitmap is already set at this point, so returning here shows it instantly.
        if (loadedFrom == LoadedFrom.MEMORY_CACHE || imageview instanceof CircularImageView) { 
			return;
		}

        final Drawable targetBitmapDrawable = new BitmapDrawable(Resources.getSystem(), bitmap);
        TransitionDrawable transitionDawable =  null;
        Drawable fromDrawable = null;
        
        if(oldDrawable == null){
        	if(defaultDrawable == null){
				fromDrawable = new ColorDrawable(Color.TRANSPARENT);
        	}else{
        		fromDrawable = defaultDrawable;
        	}

        }else if(oldDrawable instanceof TransitionDrawable){
        	transitionDawable = (TransitionDrawable)oldDrawable;
            // Layer 1 of a reused transition holds the previous target, so the fade starts from
            // the last image shown rather than from the placeholder.
            fromDrawable = transitionDawable.findDrawableByLayerId(transitionDawable.getId(1));

        }else{
        	fromDrawable = oldDrawable;
        }
        
        if(transitionDawable == null){
        	transitionDawable = new TransitionDrawable(new Drawable[]{fromDrawable, targetBitmapDrawable});
    		transitionDawable.setId(0, 0);
    		transitionDawable.setId(1, 1);
			transitionDawable.setCrossFadeEnabled(true);
			imageview.setImageDrawable(transitionDawable);
			
        }else{
        	// Swapping layers in place keeps the drawable already on the view, and startTransition
        	// then replays the fade over the new pair.
        	transitionDawable.setDrawableByLayerId(transitionDawable.getId(0), fromDrawable);
        	transitionDawable.setDrawableByLayerId(transitionDawable.getId(1), targetBitmapDrawable);
        }
        
        transitionDawable.startTransition(durationMillis);
	}
}
