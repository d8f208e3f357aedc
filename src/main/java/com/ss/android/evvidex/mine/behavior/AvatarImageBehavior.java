/*
 * Moves and shrinks a circular avatar image as a sibling Toolbar moves inside a CoordinatorLayout.
 * The behavior binds to any Toolbar through layoutDependsOn, and each move of that toolbar runs
 * onDependentViewChanged. That call captures reference sizes and positions the first time they are
 * seen, then divides the toolbar's current Y by its initial Y. While that ratio stays at or above
 * a collapse threshold, the avatar keeps full size, stays horizontally centered and follows the
 * toolbar vertically. Below the threshold it also slides toward the action-bar inset and shrinks.
 */
package com.ss.android.evvidex.mine.behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.view.CircularImageView;

public class AvatarImageBehavior extends CoordinatorLayout.Behavior<CircularImageView> {

    private float startX; //Initial X
    private float startY; //Initial Y
    /**
     * At full collapse the avatar's width and height end at this value, not at the avatar size
     * minus it (see updateAvatarLayout).
     */
    private float sizeReduction; //We want to make the avatar size smaller
    private float endX; //Final X
    private float endY; //Final Y

    private float marginPage;
    // Reference values captured on the first layout pass
    private int avatarSize;
    private int centerX;
    /**
     * Toolbar Y ratio below which shrinking starts; it is derived once in initReferenceValues.
     */
    private float collapseRatio;
    private int horizontalInset;
    private float initialDependencyY;
    private int dependencyHalfHeight;
    private int dependencyY;
    private float itemImageHeight;

    private Context context;

    public AvatarImageBehavior(Context context, AttributeSet attrs) {
        this.context = context;
        if(attrs != null) {
            // Dimensions are read by index from R.styleable.AvatarImageBehavior, so these indexes
            // must match that array's attribute order; with null attrs all five values stay 0.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageBehavior);
            startX = a.getDimension(1, 0);
            startY = a.getDimension(4, 0);
            endX = a.getDimension(3, 0);
            endY = a.getDimension(2, 0);
            sizeReduction = a.getDimension(0, 0);
            a.recycle();
        }
        initDefaults();
        marginPage = context.getResources().getDimension(R.dimen.margin_page);
    }

    private void initDefaults() {
        loadItemImageHeight();
    }

    private void loadItemImageHeight() {
        itemImageHeight = context.getResources().getDimension(R.dimen.dev_item_image_height);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CircularImageView child, View dependency) {
        return isToolbarDependency(parent, child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, CircularImageView child, View dependency) {
        return updateAvatarLayout(parent, child, dependency);
    }

    /**
     * Only the dependency's type is checked, so any Toolbar sibling drives this avatar.
     */
    public boolean isToolbarDependency(CoordinatorLayout parent, CircularImageView child, View dependency) {
        return dependency instanceof Toolbar;
    }

    /**
     * Recomputes the avatar's position and size from the toolbar's current Y and always returns
     * true, so the coordinator treats the child as changed.
     */
    public boolean updateAvatarLayout(CoordinatorLayout parent, CircularImageView child, View dependency) {
        initReferenceValues(child, dependency);

        int initialY = (int) initialDependencyY;
        // Example: a toolbar that started at Y 400 and now sits at Y 200 gives ratio 0.5; 1 means
        // not moved and 0 means it reached the top.
        float ratio = dependency.getY() / initialY;

        if(ratio < collapseRatio) {
            // Final transformations
            float smallImageRatio = (collapseRatio - ratio) / (collapseRatio);
            float horizontalTransform = ((centerX - horizontalInset) * smallImageRatio) + (child.getHeight()/2);
            // Keeps the avatar's center at dependencyY - (dependencyY - halfHeight) * (1 - ratio);
            // for example, dependencyY 400, halfHeight 56 and ratio 0.5 put the center at 400 -
            // 344 * 0.5 = 228.
            float verticalTransform = ((dependencyY - dependencyHalfHeight) * (1-ratio)) + (child.getHeight()/2);
            child.setX(centerX - horizontalTransform);
            child.setY(dependencyY - verticalTransform);

            // The side length falls linearly from avatarSize to sizeReduction; for example,
            // avatarSize 120, sizeReduction 40 and progress 0.75 give 120 - 80 * 0.75 = 60.
            float progress = avatarSize - sizeReduction;
            float finalHeight = (progress * smallImageRatio);

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            lp.width = (int)(avatarSize - finalHeight);
            lp.height = (int)(avatarSize - finalHeight);
            child.setLayoutParams(lp);

        }
        else {
            // Same vertical tracking as the collapsed branch. The size is reset to avatarSize here
            // so that scrolling back above the threshold restores the full avatar.
            float verticalTransform = ((dependencyY - dependencyHalfHeight) * (1-ratio)) + (avatarSize/2);
            child.setX(centerX - child.getWidth()/2);
            child.setY(dependencyY - verticalTransform);

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            lp.width = avatarSize;
            lp.height = avatarSize;
            child.setLayoutParams(lp);
        }

        return true;
    }

    /**
     * Each value is captured only while it is still 0, so a value that is truly 0 is captured
     * again on later passes. dependencyY and dependencyHalfHeight must be set before
     * collapseRatio, which uses them.
     */
    private void initReferenceValues(CircularImageView child, View dependency) {
        if(dependencyY == 0) {
            dependencyY = (int)dependency.getY();
        }
        if(dependencyHalfHeight == 0) {
            dependencyHalfHeight = dependency.getHeight()/2;
        }
        if(avatarSize == 0) {
            avatarSize = child.getHeight();
        }
        if(centerX == 0) {
            centerX = (int)(child.getX() + child.getWidth()/2);
        }
        if(horizontalInset == 0) {
            // Target left inset for the shrunken avatar: the material content inset plus half the
            // sizeReduction; for example, an inset of 48 px and sizeReduction 40 give 68.
            horizontalInset = context.getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_content_inset_material) + ((int)sizeReduction/2);
        }
        if(initialDependencyY == 0) {
            initialDependencyY = dependency.getY();
        }
        if(collapseRatio == 0) {
            // Example: child height 120, sizeReduction 40, dependencyY 400 and half height 56 give
            // 80 / (344 * 2) ≈ 0.116.
            collapseRatio = (child.getHeight() - sizeReduction) / ((dependencyY - dependencyHalfHeight) * 2.0F);
        }
    }
}
