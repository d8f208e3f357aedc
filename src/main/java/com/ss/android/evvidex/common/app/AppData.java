/*
 * AppData is a shared, lazily created helper that does layout math and view binding for feed
 * screens. Its measuring methods take the aspect ratio of each post or image: the first image's
 * width/height, or 1 for text posts and posts with no images. They group neighbouring items into
 * rows of one, two or three and write showWidth and showHeight onto each PostCard or ImageEntity
 * in place, returning the rows for the caller to lay out. addImageLayout later reads those stored
 * sizes when loading images, while the single-image path works its sizes out again. The rest
 * builds recommendation-reason text with clickable spans, site-name rows sized to the free width,
 * dislike options, header site lists and a character count that fits a TextView's lines.
 */
package com.ss.android.evvidex.common.app;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.entity.BaseAppData;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.common.entity.TagEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.DislikeInfo;
import com.ss.android.evvidex.common.model.bean.DislikeListPram;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.RecomEntry;
import com.ss.android.evvidex.common.model.bean.RecomEntryPositon;
import com.ss.android.evvidex.common.model.bean.RecomType;
import com.ss.android.evvidex.common.model.bean.SiteBase;
import com.ss.android.evvidex.common.model.bean.TagCardImage;
import com.ss.android.evvidex.common.model.bean.TitleImageModel;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.JsonUtil;
import com.ss.android.evvidex.feed.model.SiteHeadImageGridAdapter;
import com.ss.android.evvidex.feed.model.SiteHeadImageListAdapter;
import com.ss.android.ui.tools.RecycleBin;
import com.ss.android.ui.tools.ViewInflater;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

import platform.android.util.UiUtils;
import platform.http.PageLifecycle;
import platform.util.action.Action1;
import platform.util.action.Action2;

public class AppData extends BaseAppData {
    /**
     * The one shared instance, created by the first inst() call and handed back by every later
     * call.
     */
    protected static AppData mInstance;

    /**
     * Creates the instance on the first call only, so all callers share any state held in it or in
     * BaseAppData.
     */
    public static AppData inst() {
        if (mInstance == null) {
            mInstance = new AppData();
        }
        return mInstance;
    }

    /**
     * 瀑布流模式，预计算图片位置信息
     */
    public List<List<PostCard>> measurePinterestPostList(List<PostCard> posts) {
        // Builds rows of one or two posts. A text post always gets a row of its own at aspect 1.
        // An image post joins the next post only when that post is not text and the pair rule
        // below holds. Otherwise it goes alone, and the next post is looked at again as the start
        // of the following row.
        List<List<PostCard>> tmpMeasuredPostList = new ArrayList<List<PostCard>>();

        // Null or empty input gives an empty list, never null, so callers can iterate the result
        // directly.
        if (null == posts || posts.size() == 0) {
            return tmpMeasuredPostList;
        }
        double firstPostAspect;// 宽高比
        double secondPostAspect;// 宽高比
        // Formatting in the English locale and parsing back with Double.valueOf rounds each aspect
        // to at most three decimals, e.g. 1920/1080 = 1.7777… becomes 1.778, so the row rules
        // compare rounded values.
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

        UiUtils.getScreenWidth(EvviDexApplication.instance());

        List<PostCard> detailPosts;

        int size = posts.size();
        for (int i = 0; i < size; i++) {
            detailPosts = new ArrayList<>();
            // A following post exists, so a pair can be tried; the else branch places the leftover
            // final post alone.
            if (i + 1 < size) {
                PostCard firstPost = posts.get(i);
                PostCard secondPost = posts.get(i + 1);
                if (TextUtils.equals("text", firstPost.getType())) {
                    detailPosts = getItemForMeasureSinglePost(detailPosts, firstPost, 1);
                    tmpMeasuredPostList.add(detailPosts);
                } else {
                    // An image post whose image list is empty is treated as square (aspect 1).
                    if (firstPost.getImages().size() > 0) {
                        ImageEntity firstImageEntity = firstPost.getImages().get(0);
                        // Only the first image counts, e.g. an 800x600 image gives aspect 1.333.
                        firstPostAspect = Double.valueOf(nf.format((double) firstImageEntity.width / firstImageEntity.height));
                    } else {
                        firstPostAspect = 1;
                    }
                    // A text post after an image post is never merged into its row; the image post
                    // goes alone with its own aspect and the text post gets the next row.
                    if (TextUtils.equals("text", secondPost.getType())) {
                        detailPosts = getItemForMeasureSinglePost(detailPosts, firstPost, firstPostAspect);
                        tmpMeasuredPostList.add(detailPosts);
                    } else {
                        if (secondPost.getImages().size() > 0) {
                            ImageEntity secondImageEntity = secondPost.getImages().get(0);
                            secondPostAspect = Double.valueOf(nf.format((double) secondImageEntity.width / secondImageEntity.height));
                        } else {
                            secondPostAspect = 1;
                        }
                        double aspectSum = firstPostAspect + secondPostAspect;
                        // Pair rule with 10/3 ≈ 3.333: aspects 1.333 + 1.5 = 2.833 pair; 1.2 + 2.5
                        // = 3.7 still pair because the first is under 1.5; 2.0 + 2.0 = 4.0 with
                        // the first at 2.0 goes alone.
                        if (aspectSum <= 10d / 3d ||
                                aspectSum > 10d / 3d && firstPostAspect < 1.5) {
                            detailPosts = getItemForMeasureDoublePost(detailPosts, firstPost, firstPostAspect, secondPost, secondPostAspect);
                            tmpMeasuredPostList.add(detailPosts);
                            // Skips the second post already placed in this row; with the loop's
                            // own increment, the next row starts at i + 2.
                            i++;
                        } else {
                            // Only the first post is placed; the second becomes the first
                            // candidate of the next row.
                            detailPosts = getItemForMeasureSinglePost(detailPosts, firstPost, firstPostAspect);
                            tmpMeasuredPostList.add(detailPosts);
                        }
                    }
                }
            } else {
                // 多出来的最后一个
                PostCard lastPost = posts.get(i);
                if (TextUtils.equals("text", lastPost.getType())) {
                    detailPosts = getItemForMeasureSinglePost(detailPosts, lastPost, 1);
                    tmpMeasuredPostList.add(detailPosts);
                } else {
                    if (lastPost.getImages().size() > 0) {
                        ImageEntity lastImageEntity = lastPost.getImages().get(0);
                        firstPostAspect = Double.valueOf(nf.format((double) lastImageEntity.width / lastImageEntity.height));
                    } else {
                        firstPostAspect = 1;
                    }
                    detailPosts = getItemForMeasureSinglePost(detailPosts, lastPost, firstPostAspect);
                    tmpMeasuredPostList.add(detailPosts);
                }

            }
        }

        return tmpMeasuredPostList;
    }

    /**
     * 多栏瀑布流模式，预计算图片位置信息（每行最多三篇）
     */
    public List<List<PostCard>> getPostCardListForMeasurePost(List<PostCard> posts) {
        // Rows hold one to three posts. Text posts, and image posts with no images, count as
        // aspect 1.
        List<List<PostCard>> tmpMeasuredPostList = new ArrayList<List<PostCard>>();

        // Null or empty input gives an empty list.
        if (null == posts || posts.size() == 0) {
            return tmpMeasuredPostList;
        }
        double firstPostAspect;// 宽高比
        double secondPostAspect;// 宽高比
        double thirdPostAspect;// 宽高比
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

        int screenWidth = UiUtils.getScreenWidth(EvviDexApplication.instance());
        // On a 1080 px screen oneLockHeight is 720; unitHeight holds the screen width and serves
        // below as the total row width.
        double oneLockHeight = screenWidth * 2 / 3.0;
        double unitHeight = screenWidth;
        double firstWidth;
        double firstHeight;
        double secondWidth;
        double secondHeight;
        double thirdWidth;
        double thirdHeight;

        List<PostCard> detailPosts;

        int size = posts.size();
        for (int i = 0; i < size; i++) {
            detailPosts = new ArrayList<>();
            // Three posts are left from i, so a three-post row is tried first. Unlike
            // measurePinterestPostList, text posts only count as aspect 1 here and can share a
            // row.
            if (i + 2 < size) {
                PostCard firstPost = posts.get(i);
                PostCard secondPost = posts.get(i + 1);
                PostCard thirdPost = posts.get(i + 2);
                if (TextUtils.equals("text", firstPost.getType())) {
                    firstPostAspect = 1;
                } else {
                    if (firstPost.getImages().size() > 0) {
                        ImageEntity firstImageEntity = firstPost.getImages().get(0);
                        firstPostAspect = Double.valueOf(nf.format((double) firstImageEntity.width / firstImageEntity.height));
                    } else {
                        firstPostAspect = 1;
                    }
                }

                if (TextUtils.equals("text", secondPost.getType())) {
                    secondPostAspect = 1;
                } else {
                    if (secondPost.getImages().size() > 0) {
                        ImageEntity secondImageEntity = secondPost.getImages().get(0);
                        secondPostAspect = Double.valueOf(nf.format((double) secondImageEntity.width / secondImageEntity.height));
                    } else {
                        secondPostAspect = 1;
                    }
                }

                if (TextUtils.equals("text", thirdPost.getType())) {
                    thirdPostAspect = 1;
                } else {
                    if (thirdPost.getImages().size() > 0) {
                        ImageEntity thirdImageEntity = thirdPost.getImages().get(0);
                        thirdPostAspect = Double.valueOf(nf.format((double) thirdImageEntity.width / thirdImageEntity.height));
                    } else {
                        thirdPostAspect = 1;
                    }
                }
                double doubleAspectSum = firstPostAspect + secondPostAspect;
                double aspectSum = doubleAspectSum + thirdPostAspect;
                // Three posts share a row only when their aspects sum to at most 10/3, e.g. 1.0 +
                // 1.0 + 1.0 = 3.0.
                if (aspectSum <= 10d / 3d) {
                    // Very narrow trio, e.g. aspects 0.5, 0.4 and 0.5 (sum 1.4) on 1080 px. Each
                    // gets height 720 and width aspect × 720, which is 360, 288 and 360. The
                    // widest post then takes the leftover so the widths fill the row: first
                    // becomes 1080 − 288 − 360 = 432.
                    if (aspectSum < 1.5d) {
                        //宽高相等、宽随比例
                        firstHeight = oneLockHeight;
                        secondHeight = oneLockHeight;
                        thirdHeight = oneLockHeight;
                        firstWidth = firstPostAspect * oneLockHeight;
                        secondWidth = secondPostAspect * oneLockHeight;
                        thirdWidth = thirdPostAspect * oneLockHeight;

                        double maxAspect = firstPostAspect;
                        if(maxAspect < secondPostAspect) {
                            maxAspect = secondPostAspect;
                        }
                        if( maxAspect < thirdPostAspect) {
                            maxAspect = thirdPostAspect;
                        }

                        // Ties go to the earliest post, because the checks run first, second,
                        // third; in the example above, first and third tie at 0.5 and first is
                        // widened.
                        if (maxAspect == firstPostAspect) {
                            firstWidth = unitHeight - secondWidth - thirdWidth;
                        } else if(maxAspect == secondPostAspect) {
                            secondWidth = unitHeight - firstWidth - thirdWidth;
                        } else {
                            thirdWidth = unitHeight - firstWidth - secondWidth;
                        }
                    } else {
                        // One shared height makes the widths fill the row: height = screenWidth /
                        // aspectSum. E.g. 1080 px with aspects 1.0, 1.333 and 0.75 (sum 3.083)
                        // gives height ≈ 350.3 and widths ≈ 350.3, 467.0 and 262.7, summing to
                        // 1080.
                        firstHeight = unitHeight / aspectSum;
                        secondHeight = firstHeight;
                        thirdHeight = firstHeight;
                        firstWidth = firstHeight * firstPostAspect;
                        secondWidth = secondHeight * secondPostAspect;
                        thirdWidth = thirdHeight * thirdPostAspect;
                    }
                    firstPost.showHeight = (firstHeight);
                    firstPost.showWidth = firstWidth;
                    secondPost.showHeight = secondHeight;
                    secondPost.showWidth = secondWidth;
                    thirdPost.showHeight = thirdHeight;
                    thirdPost.showWidth = thirdWidth;

                    detailPosts.add(firstPost);
                    detailPosts.add(secondPost);
                    detailPosts.add(thirdPost);
                    tmpMeasuredPostList.add(detailPosts);
                    // Skips the second and third posts; the loop's increment moves past all three.
                    i += 2;
                } else if (doubleAspectSum <= 10d / 3d ||
                        doubleAspectSum > 10d / 3d && firstPostAspect < 1.5) {
                    detailPosts = getItemForMeasureDoublePost(detailPosts, firstPost, firstPostAspect, secondPost, secondPostAspect);
                    tmpMeasuredPostList.add(detailPosts);
                    i++;
                } else {
                    detailPosts = getItemForMeasureSinglePost(detailPosts, firstPost, firstPostAspect);
                    tmpMeasuredPostList.add(detailPosts);
                }

            } else if (i + 1 < size) {
                PostCard firstPost = posts.get(i);
                PostCard secondPost = posts.get(i + 1);
                if (TextUtils.equals("text", firstPost.getType())) {
                    firstPostAspect = 1;
                } else if (firstPost.getImages().size() > 0) {
                    ImageEntity firstImageEntity = firstPost.getImages().get(0);
                    firstPostAspect = Double.valueOf(nf.format((double) firstImageEntity.width / firstImageEntity.height));
                } else {
                    firstPostAspect = 1;
                }
                if (TextUtils.equals("text", secondPost.getType())) {
                    secondPostAspect = 1;
                } else if (secondPost.getImages().size() > 0) {
                    ImageEntity secondImageEntity = secondPost.getImages().get(0);
                    secondPostAspect = Double.valueOf(nf.format((double) secondImageEntity.width / secondImageEntity.height));
                } else {
                    secondPostAspect = 1;
                }
                double aspectSum = firstPostAspect + secondPostAspect;
                if (aspectSum <= 10d / 3d ||
                        aspectSum > 10d / 3d && firstPostAspect < 1.5) {
                    detailPosts = getItemForMeasureDoublePost(detailPosts, firstPost, firstPostAspect, secondPost, secondPostAspect);
                    tmpMeasuredPostList.add(detailPosts);
                    i++;
                } else {
                    detailPosts = getItemForMeasureSinglePost(detailPosts, firstPost, firstPostAspect);
                    tmpMeasuredPostList.add(detailPosts);
                }
            } else {
                // 多出来的最后一个
                PostCard lastPost = posts.get(i);
                if (TextUtils.equals("text", lastPost.getType())) {
                    firstPostAspect = 1;
                } else if (lastPost.getImages().size() > 0) {
                    ImageEntity lastImageEntity = lastPost.getImages().get(0);
                    firstPostAspect = Double.valueOf(nf.format((double) lastImageEntity.width / lastImageEntity.height));
                } else {
                    firstPostAspect = 1;
                }
                detailPosts = getItemForMeasureSinglePost(detailPosts, lastPost, firstPostAspect);
                tmpMeasuredPostList.add(detailPosts);
            }
        }

        return tmpMeasuredPostList;
    }

    /**
     * 用于瀑布流模式的两篇文章
     */
    private List<PostCard> getItemForMeasureDoublePost(List<PostCard> detailPostList, PostCard firstPost,
                                                       double firstPostAspect, PostCard secondPost, double secondPostAspect) {
        // Lays two posts across the screen width, writes showWidth and showHeight onto both,
        // appends them to the list passed in and returns that same list.
        double firstWidth, firstHeight, secondWidth, secondHeight, aspectSum;
        NumberFormat.getInstance(Locale.ENGLISH);
        int screenWidth = UiUtils.getScreenWidth(EvviDexApplication.instance());
        double oneLockHeight = screenWidth * 2 / 3.0;
        // Fixed row height for wide pairs: 0.3 × screen width, e.g. 324 on 1080 px.
        double oneHeight = 0.3 * screenWidth;
        aspectSum = firstPostAspect + secondPostAspect;
        // The test here is strict, so a sum of exactly 10/3, which callers accept as a pair, takes
        // the wide branch below.
        if (aspectSum < 10d / 3d) {
            // Narrow pair, e.g. aspects 0.6 and 0.7 on 1080 px: height 720 and widths 432 and 504.
            // The first is not wider, so the second takes 1080 − 432 = 648.
            if (aspectSum < 1.5d) {
                firstHeight = oneLockHeight;
                firstWidth = firstPostAspect * oneLockHeight;
                secondHeight = oneLockHeight;
                secondWidth = secondPostAspect * oneLockHeight;

                if (firstPostAspect > secondPostAspect) {
                    firstWidth = screenWidth - secondWidth;
                } else {
                    secondWidth = screenWidth - firstWidth;
                }

            } else {
                // Usual case, e.g. aspects 1.333 and 1.5 (sum 2.833) on 1080 px: shared height ≈
                // 381.2, widths ≈ 508.2 and 571.8.
                firstHeight = screenWidth / aspectSum;
                firstWidth = firstHeight * firstPostAspect;
                secondHeight = firstHeight;
                secondWidth = firstHeight * secondPostAspect;
            }

        } else {
            // Wide pair, e.g. aspects 1.2 and 2.5 that callers paired because the first is under
            // 1.5. Height is 324, the first is 1.2 × 324 = 388.8 wide, and the second fills the
            // rest at 691.2, whatever its own aspect.
            firstHeight = oneHeight;
            firstWidth = firstPostAspect * firstHeight;
            secondHeight = oneHeight;
            secondWidth = screenWidth - firstWidth;
        }

        firstPost.showHeight = (firstHeight);
        firstPost.showWidth = firstWidth;
        secondPost.showHeight = secondHeight;
        secondPost.showWidth = secondWidth;

        detailPostList.add(firstPost);
        detailPostList.add(secondPost);
        return detailPostList;
    }

    /**
     * 用于瀑布流模式的单篇文章。
     */
    private List<PostCard> getItemForMeasureSinglePost(List<PostCard> detailPostList, PostCard post,
                                                       double threshold) {
        // The threshold argument carries the post's aspect ratio. The post always spans the full
        // screen width and only its height depends on the aspect.
        double picAspect, viewAspect;
        NumberFormat.getInstance(Locale.ENGLISH);
        int screenWidth = UiUtils.getScreenWidth(EvviDexApplication.instance());
        double oneLockHeight = screenWidth * 2 / 3.0;
        double oneHeight;
        double oneWidth;

        picAspect = threshold;
        viewAspect = picAspect;
        // On 1080 px: aspect above 10/3 (e.g. 4.0) gives height 324; below 1.5, including text
        // posts at 1, gives 720; in between, height = 1080 / aspect, e.g. 2.0 gives 540.
        if (viewAspect > 10d / 3d || viewAspect < 1.5d) {
            oneHeight = viewAspect > 10d / 3d ? 0.3 * screenWidth : oneLockHeight;
            oneWidth = screenWidth;
            post.showHeight = (oneHeight);
            post.showWidth = oneWidth;
        } else {
            oneHeight = screenWidth / picAspect;
            oneWidth = screenWidth;
            post.showHeight = oneHeight;
            post.showWidth = oneWidth;
        }
        detailPostList.add(post);
        return detailPostList;
    }

    /**
     * 预计算图片显示尺寸
     */
    public <T> List<List<T>> getPostCardListForMeasureImages(List<T> imageList) {

        // Null input gives an empty list.
        if (imageList == null) {
            return new ArrayList<List<T>>();
        }

        List<List<T>> tmpMeasuredPostList;

        // Zero or one item goes to the single-image path, which returns an empty list for zero;
        // two or more are paired.
        if (imageList.size() <= 1) {
            tmpMeasuredPostList = getPostCardListForMeasureSingleImages(imageList);
        } else {
            tmpMeasuredPostList = getPostCardListForMeasureMultiImages(imageList);
        }
        return tmpMeasuredPostList;
    }

    /**
     * Sizes only the first item, at full screen width with its aspect clamped between 3:4 and
     * 16:9. The item may be an ImageEntity or a TagCardImage, whose cover image is used. Any other
     * type, or an image with zero height, gives an empty list.
     */
    public <T> List<List<T>> getPostCardListForMeasureSingleImages(List<T> imageList) {
        List<List<T>> tmpMeasuredPostList = new ArrayList<>();
        if(imageList.size() <= 0) {
            return tmpMeasuredPostList;
        }

        int screenWidth = UiUtils.getScreenWidth(EvviDexApplication.instance());
        List<T> detailPosts = new ArrayList<T>();
        T t = imageList.get(0);
        ImageEntity imageEntity = null;
        if (t instanceof TagCardImage) {
            imageEntity = ((TagCardImage) t).getCover_image();
        }
        if (t instanceof ImageEntity) {
            imageEntity = (ImageEntity) t;
        }
        if(imageEntity != null && imageEntity.height > 0) {
            double firstPostAspect = (double) imageEntity.width / imageEntity.height;
            double oneHeight;
            // On 1080 px: aspect 2.0 is clamped to 16/9, giving height 607.5; aspect 0.5 is
            // clamped to 3/4, giving 1440; aspect 1.0 gives 1080.
            if(firstPostAspect > 16d/9d) {
                oneHeight = screenWidth / (16d/9d);
            } else if (firstPostAspect < 3d/4d) {
                oneHeight = screenWidth / (3d/4d) ;
            } else {
                oneHeight = screenWidth / firstPostAspect;
            }
            imageEntity.showHeight = (oneHeight);
            imageEntity.showWidth = screenWidth;
            detailPosts.add(t);
            tmpMeasuredPostList.add(detailPosts);
        }
        return tmpMeasuredPostList;
    }

    /**
     * Pairs images with the same pair rule as measurePinterestPostList, with no item forced to a
     * row of its own by type. Each item is read as an ImageEntity directly or as a TagCardImage's
     * cover image.
     */
    public <T> List<List<T>> getPostCardListForMeasureMultiImages(List<T> imageList) {
        List<List<T>> tmpMeasuredPostList = new ArrayList<>();
        double firstPostAspect;// 宽高比
        double secondPostAspect;// 宽高比

        ImageEntity firstImageEntity;
        ImageEntity secondImageEntity;

        List<T> detailPosts;
        int imageCount = imageList.size();
        if (imageCount <= 0) {
            return tmpMeasuredPostList;
        }
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        UiUtils.getScreenWidth(EvviDexApplication.instance());
        for (int i = 0; i < imageCount; i++) {
            detailPosts = new ArrayList<>();
            firstImageEntity = null;
            if (i + 1 < imageCount) {
                T firstImage = imageList.get(i);
                T secondImage = imageList.get(i + 1);

                // The first item's type decides how both items are read, and the second is cast to
                // that same type, so the list must hold a single kind of item.
                if (firstImage instanceof TagCardImage) {
                    firstImageEntity = ((TagCardImage) firstImage).getCover_image();
                    secondImageEntity = ((TagCardImage) secondImage).getCover_image();
                } else {
                    secondImageEntity = null;
                }

                if (firstImage instanceof ImageEntity) {
                    firstImageEntity = (ImageEntity) firstImage;
                    secondImageEntity = (ImageEntity) secondImage;
                }
                // Same three-decimal rounding through the English-locale format as in the post
                // layouts.
                firstPostAspect = Double.valueOf(nf.format((double) firstImageEntity.width / firstImageEntity.height));
                secondPostAspect = Double.valueOf(nf.format((double) secondImageEntity.width / secondImageEntity.height));
                double aspectSum = firstPostAspect + secondPostAspect;
                // Same pair rule as for posts: sum at most 10/3, or the first aspect under 1.5.
                if (aspectSum <= 10d / 3d ||
                        aspectSum > 10d / 3d && firstPostAspect < 1.5) {
                    detailPosts = getItemForMeasuredDoubleImage(detailPosts, firstImage, firstPostAspect, secondImage, secondPostAspect);
                    tmpMeasuredPostList.add(detailPosts);
                    // Skips the second image already placed in this row.
                    i++;
                } else {
                    // The first image goes alone; the second is tried as the start of the next
                    // row.
                    detailPosts = getMeasureSingleImageItem(detailPosts, firstImage, firstPostAspect);
                    tmpMeasuredPostList.add(detailPosts);
                }
            } else {
                // 多出来的最后一个
                T lastImage = imageList.get(i);
                if (lastImage instanceof TagCardImage) {
                    firstImageEntity = ((TagCardImage) lastImage).getCover_image();
                }
                if (lastImage instanceof ImageEntity) {
                    firstImageEntity = (ImageEntity) lastImage;
                }
                // The last leftover image is sized alone.
                firstPostAspect = Double.valueOf(nf.format((double) firstImageEntity.width / firstImageEntity.height));
                detailPosts = getMeasureSingleImageItem(detailPosts, lastImage, firstPostAspect);
                tmpMeasuredPostList.add(detailPosts);
            }
        }
        return tmpMeasuredPostList;
    }

    /**
     * Uses the same row arithmetic as getItemForMeasureDoublePost. Sizes are written onto the
     * resolved ImageEntity, which is the item itself or a TagCardImage's cover, while the original
     * items go into the row.
     */
    private <T> List<T> getItemForMeasuredDoubleImage(List<T> detailPostList, T t1, double firstPostAspect, T t2, double secondPostAspect) {
        double firstWidth, firstHeight, secondWidth, secondHeight, aspectSum;
        ImageEntity firstImage = null;
        ImageEntity secondImage = null;

        if (t1 instanceof ImageEntity) {
            firstImage = (ImageEntity) t1;
        } else if(t1 instanceof TagCardImage) {
            firstImage = ((TagCardImage) t1).getCover_image();
        }
        if (t2 instanceof ImageEntity) {
            secondImage = (ImageEntity) t2;
        } else if(t2 instanceof TagCardImage) {
            secondImage = ((TagCardImage) t2).getCover_image();
        }

        NumberFormat.getInstance(Locale.ENGLISH);
        int screenWidth = UiUtils.getScreenWidth(EvviDexApplication.instance());
        double oneLockHeight = screenWidth * 2 / 3.0;
        double oneHeight = 0.3 * screenWidth;
        aspectSum = firstPostAspect + secondPostAspect;
        // Strict test as in the post version, so a sum of exactly 10/3 takes the wide branch.
        if (aspectSum < 10d / 3d) {
            if (aspectSum < 1.5d) {
                firstHeight = oneLockHeight;
                firstWidth = firstPostAspect * oneLockHeight;
                secondHeight = oneLockHeight;
                secondWidth = secondPostAspect * oneLockHeight;

                if (firstPostAspect > secondPostAspect) {
                    firstWidth = screenWidth - secondWidth;
                } else {
                    secondWidth = screenWidth - firstWidth;
                }

            } else {
                firstHeight = screenWidth / aspectSum;
                firstWidth = firstHeight * firstPostAspect;
                secondHeight = firstHeight;
                secondWidth = firstHeight * secondPostAspect;
            }

        } else {
            firstHeight = oneHeight;
            firstWidth = firstPostAspect * firstHeight;
            secondHeight = oneHeight;
            secondWidth = screenWidth - firstWidth;
        }

        // The stored sizes are what setImageViewData later uses to load each image.
        firstImage.showHeight = (firstHeight);
        firstImage.showWidth = firstWidth;
        secondImage.showHeight = secondHeight;
        secondImage.showWidth = secondWidth;

        detailPostList.add(t1);
        detailPostList.add(t2);
        return detailPostList;
    }

    /**
     * Full-width single image with looser bounds than the post version: the tall cutoff is 0.5 and
     * a tall image gets twice the screen width. On 1080 px, aspect 0.4 gives height 2160, 1.0
     * gives 1080 and 4.0 gives 324.
     */
    public <T> List<T> getMeasureSingleImageItem(List<T> detailPostList, T t, double threshold) {
        double picAspect, viewAspect;
        ImageEntity image = null;

        if(t instanceof ImageEntity) {
            image = (ImageEntity) t;
        }
        if(t instanceof TagCardImage) {
            image = ((TagCardImage) t).getCover_image();
        }
        NumberFormat.getInstance(Locale.ENGLISH);
        int screenWidth = UiUtils.getScreenWidth(EvviDexApplication.instance());
        double oneLockHeight = 2.0 * screenWidth;
        double oneHeight;
        double oneWidth;

        picAspect = threshold;
        viewAspect = picAspect;
        // Values from 0.5 up to 10/3 use the exact aspect; only values outside that range get a
        // fixed height.
        if (viewAspect > 10d / 3d || viewAspect < 0.5) {
            oneHeight = viewAspect > 10d/3d ? 0.3 * screenWidth : oneLockHeight;
            oneWidth = screenWidth;
            image.showHeight = (oneHeight);
            image.showWidth = oneWidth;
        } else {
            oneHeight = screenWidth / picAspect;
            oneWidth = screenWidth;
            image.showHeight = oneHeight;
            image.showWidth = oneWidth;
        }
        detailPostList.add(t);
        return detailPostList;
    }

    /**
     * 预计算标题图片大小
     */
    public TitleImageModel getMeasureTitleImage(TitleImageModel imageEntity) {
        // Null is passed straight back.
        if (imageEntity == null) return imageEntity;
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        // Width over height, rounded to three decimals through the English-locale format.
        double aspect = Double.valueOf(nf.format(Double.valueOf(imageEntity.getWidth()) / imageEntity.getHeight()));
        int screenWidth = UiUtils.getScreenWidth(EvviDexApplication.instance());

        // Width is always the screen width. On 1080 px, aspect 8 caps the height at 1080 / 5 =
        // 216, aspect 0.6 becomes a 1080 square, and aspect 2 gives 540.
        if (aspect > 5) {
            imageEntity.setShowHeight(screenWidth / 5d);
            imageEntity.setShowWidth(screenWidth);
        } else if (aspect < 1) {
            imageEntity.setShowHeight(screenWidth);
            imageEntity.setShowWidth(screenWidth);
        } else {
            imageEntity.setShowHeight(screenWidth / aspect);
            imageEntity.setShowWidth(screenWidth);
        }
        return imageEntity;
    }

    /**
     * 设置浏览原因
     *
     * @param textView
     * @param data
     */
    public void setBlogRecomReasonText(TextView textView, RecomType data) {
        // A null type or empty reason returns without touching the TextView, so any earlier text
        // stays.
        if (data == null) {
            return;
        }
        String content = data.getReason();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The 'text' case reads the reason again and the other cases keep the value read above, so
        // the reason is what gets shown.
        switch (data.getType()) {
            case "auto":
                break;
            case "site":
                break;
            case "text":
                content = data.getReason();
                break;
            default:
                break;
        }
        textView.setText(content);
    }

    /**
     * Puts one TextView into the layout built from the reason. For type 'link', placeholders such
     * as {0} are replaced in order by the entry texts, and each becomes a themed clickable span
     * whose link is parsed and passed to clickAction. 'text' shows the reason as plain text, and
     * any other type leaves the layout empty.
     */
    public void setBlogRecomReason(LinearLayout layout, RecomType data,
                                   float widthOffset, final Action1<ReferenceEntity> clickAction) {
        if (data == null) {
            return;
        }
        Context ctx = EvviDexApplication.instance();
        // The layout is cleared before the empty-reason check, so an empty reason leaves it empty;
        // a null type returns earlier and keeps the old views.
        layout.removeAllViews();
        String content = data.getReason();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        switch (data.getType()) {
            case "link":
                // 计算最大尺寸
                float maxShowWidth = UiUtils.getScreenWidth(ctx) - widthOffset;
                TextView textView = (TextView) ViewInflater.inflate(ctx, R.layout.comm_textview);

                // The entries are written to JSON and parsed back as List<RecomEntry>, so they can
                // be read as typed objects; a null parse leaves the layout empty.
                Type getType = new TypeToken<List<RecomEntry>>() {
                }.getType();
                String entryJson = JsonUtil.toJson(data.getEntry());
                final List<RecomEntry> list = (List<RecomEntry>) JsonUtil.fromJson(entryJson, getType);
                if (list == null) {
                    return;
                }

                // Matches a pair of braces around zero or more digits, such as {0}, {12} or {}.
                Pattern pattern = Pattern.compile("\\{[0-9]*\\}");
                Matcher matcher = pattern.matcher(content);

                List<RecomEntryPositon> positons = new ArrayList<RecomEntryPositon>();

                int count = 0;
                int size = list.size();
                int start = 0;
                int end = 0;
                boolean overWidth = false;
                // Placeholders are matched to entries by order, not by the number inside the
                // braces, and the loop stops when either runs out.
                while (matcher.find() && size > count) {
                    String group = matcher.group();
                    String text = list.get(count).text;
                    String link = list.get(count).link;
                    // The matcher scans the original reason, but content changes on each pass, so
                    // the group is searched for again from the previous end. E.g. "{0}、{1} liked"
                    // with entries Ann and Bob: first span 0–3 giving "Ann、{1} liked", then {1} is
                    // found at 4, giving span 4–7 and "Ann、Bob liked".
                    start = content.indexOf(group, end);

                    RecomEntryPositon p = new RecomEntryPositon();
                    p.link = link;
                    p.start = start;
                    end = start + text.length();
                    p.end = end;
                    // Once the line is too wide, later placeholders are removed together with
                    // their following '、'. For the final entry, the placeholder is removed and the
                    // last '、' in the string is dropped so the list does not end with a separator.
                    // Removed entries get no span.
                    if (overWidth) {
                        if (size - 1 == count) {
                            String replaceStr = content.replace(group, "");
                            String sonstr = replaceStr.substring(replaceStr.lastIndexOf("、"), replaceStr.length());
                            content = replaceStr.replace(sonstr, sonstr.replace("、", ""));
                        } else {
                            content = content.replace(group + "、", "");
                        }
                    } else {
                        content = content.replace(group, text);
                        positons.add(p);
                    }
                    // 超出最大宽度后，后续条目不再显示
                    if (getStrWidth(textView, content) >= maxShowWidth) {
                        overWidth = true;
                    }
                    count++;
                }

                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                // 可点击的文字设置
                for (int i = 0; i < positons.size(); i++) {
                    final RecomEntryPositon p = positons.get(i);
                    start = p.start;
                    end = p.end;
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The link is parsed only when the span is clicked, not when the text
                            // is built.
                            ReferenceEntity entity = BridgeUtil.parseWebViewUrl(p.link);
                            clickAction.action(entity);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Removes the default link underline; colour comes from the
                            // ForegroundColorSpan added next.
                            ds.setUnderlineText(false);
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.theme_1)),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                textView.setText(builder);
                // Without LinkMovementMethod, touches on the TextView would not reach the
                // ClickableSpans.
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                layout.addView(textView);
                break;
            case "text":
                TextView tv = (TextView) ViewInflater.inflate(ctx, R.layout.like_textview);
                tv.setText(content);
                layout.addView(tv);
                break;
            default:
                break;
        }
    }

    /**
     * 显示站点名称列表(根据屏幕剩余宽度决定显示条数)
     */
    public void setBlogRecomReasonText(Context context, LinearLayout reasonLayout, List<SiteEntity> data, float contentWidth, float space, View.OnClickListener onClickListener) {
        // Shows up to three site names, comma-separated, followed by a tip label. The tip text
        // depends on whether there are more than three sites. Names stop being added once their
        // summed width reaches the room left beside the content.
        reasonLayout.removeAllViews();
        TextView comm = (TextView) ViewInflater.inflate(context, R.layout.comm_textview);
        int size = data.size();
        int showSize = size;
        if (size > 3) {
            showSize = 3;
            comm.setText(context.getResources().getString(R.string.likes_tip));
        } else {
            comm.setText(context.getResources().getString(R.string.like_tip));
        }
        float commWidth = getStrWidth(comm, comm.getText().toString());
        // E.g. screen 1080, contentWidth 200, space 40 and tip width 160 leave 680 px for the
        // names.
        float maxWidth = UiUtils.getScreenWidth(context) - (contentWidth + space + commWidth);

        float currentWidth = 0;
        TextView currentTextView = null;
        for (int i = 0; i < showSize; i++) {
            SiteEntity site = data.get(i);
            TextView tv = (TextView) ViewInflater.inflate(context, R.layout.like_textview);
            String name = site.name;
            // Every shown name except the last ends with a comma.
            if (i < showSize - 1) {
                name += ",";
            }
            tv.setText(name);
            currentWidth += getStrWidth(tv, name);
            tv.setTag(site.site_id);
            tv.setOnClickListener(onClickListener);
            // The running width already includes this name, which is not added. If no name fits,
            // the tip is hidden; otherwise commas are removed from the last added name so the list
            // does not end with one.
            if (maxWidth <= currentWidth) {
                if (null == currentTextView) {
                    comm.setVisibility(View.GONE);
                } else {
                    String currentName = currentTextView.getText().toString();
                    currentName = currentName.replace(",", "");
                    currentTextView.setText(currentName);
                }
                break;
            }
            currentTextView = tv;
            reasonLayout.addView(tv);
        }
        // The tip is always appended last, even when hidden as GONE.
        reasonLayout.addView(comm);
    }

    /**
     * 根据view计算string的宽度
     */
    private float getStrWidth(TextView view, String str) {
        // A null view or empty string measures 0; otherwise the width in pixels comes from the
        // view's own paint, so font size and typeface count.
        if (TextUtils.isEmpty(str) || null == view) {
            return 0;
        }
        TextPaint paint = view.getPaint();
        return paint.measureText(str);
    }

    /**
     * 获取不喜欢列表
     */
    public DislikeListPram getDisLikeList(PostCard postCard) {
        // Builds the options for dismissing a post. There is always one for the post and one for
        // its author, plus one for the sharing site when the type is 'like-post'. Non-event tags
        // follow, up to four of them.
        Context context = EvviDexApplication.instance();
        DislikeListPram listPram = null;
        String type = postCard.getType();
        listPram = new DislikeListPram();
        listPram.id = postCard.getPost_id();
        listPram.list = new ArrayList<DislikeInfo>();
        listPram.postType = postCard.getType();


        DislikeInfo badDislikeInfo = new DislikeInfo();
        badDislikeInfo.type = "bad_post";
        badDislikeInfo.value = postCard.getPost_id();
        // The post option's label differs between text posts and all other types.
        if (TextUtils.equals("text", postCard.getType())) {
            badDislikeInfo.text = context.getString(R.string.dislike_bad_post_text);
        } else {
            badDislikeInfo.text = context.getString(R.string.dislike_bad_post_photo);
        }
        listPram.list.add(badDislikeInfo);

        DislikeInfo dislikeInfo = new DislikeInfo();
        dislikeInfo.type = "site_id";
        // The value is the author id while the label shows the post's site name.
        dislikeInfo.value = postCard.getAuthor_id();
        dislikeInfo.text = context.getString(R.string.dislike_site, postCard.getSite().name);
        listPram.list.add(dislikeInfo);

        if (TextUtils.equals("like-post", type)) {
            // A 'like-post' card must carry at least one site; the first one is offered as the
            // sharer.
            SiteEntity shareSite = postCard.getSites().get(0);
            DislikeInfo shareDislikeInfo = new DislikeInfo();
            shareDislikeInfo.type = "share_id";
            shareDislikeInfo.value = shareSite.site_id;
            shareDislikeInfo.text = context.getString(R.string.dislike_site, shareSite.name);
            listPram.list.add(shareDislikeInfo);
        }

        List<TagEntity> tagEntities = postCard.getTags();
        int tagMaxSize = 3;// 已加入标签数超过此值时停止

        int addTagEntities = 0;
        for (int j = 0, iMax = tagEntities.size(); j < iMax; j++) {
            if (!tagEntities.get(j).isEventTag()) {
                addTagEntities++;

                DislikeInfo tagDislikeInfo = new DislikeInfo();
                tagDislikeInfo.type = "tag_id";
                tagDislikeInfo.value = tagEntities.get(j).getTag_id();
                tagDislikeInfo.text = tagEntities.get(j).tag_name;

                listPram.list.add(tagDislikeInfo);
                // The count is checked after adding, so tags 1 to 4 are added and the loop stops
                // once the fourth pushes the count past 3; event tags are skipped and not counted.
                if (addTagEntities > tagMaxSize) {
                    break;
                }
            }
        }
        return listPram;
    }


    /**
     * 获取热门推荐列表 ListView
     */
    public void getFeedHeaderViewList(PageLifecycle lifecycle, final Context context, List<SiteBase> listData, final RecyclerView listView, SiteHeadImageListAdapter.OnItemClickListener itemClickListener) {
        // Sizes the RecyclerView at 22 dp per item with at most six items, e.g. four sites at
        // density 3 gives 264 px. The adapter still receives the whole list; only the width is
        // capped. The view's layout params must be RelativeLayout.LayoutParams.
        float unitWidth = UiUtils.dip2Px(context, 1);
        int listDataSize = listData.size();
        if (listDataSize >= 6) {
            listDataSize = 6;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.width = (int) (unitWidth * 22 * listDataSize);
        listView.setLayoutParams(layoutParams);

        SiteHeadImageListAdapter adapter;
        RecyclerView.Adapter adap = listView.getAdapter();
        // An existing SiteHeadImageListAdapter is reused with the new data, otherwise a new one is
        // made; either way it is set on the view and the click listener is attached to it.
        if (adap == null || !(adap instanceof SiteHeadImageListAdapter)) {
            adapter = new SiteHeadImageListAdapter(lifecycle, context, listData);
        } else {
            adapter = (SiteHeadImageListAdapter) adap;
            adapter.setSiteList(listData);
        }
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * 获取图片+描述 列表  GridView
     */
    public void getDetailHeaderGridViewList(PageLifecycle lifecycle, final Context context, List<SiteBase> listData, GridView gridView, AdapterView.OnItemClickListener itemClickListener) {
        // One column per site, 24 dp each, at most six columns, so six sites at density 3 give 432
        // px; the grid's layout params must be LinearLayout.LayoutParams.
        float unitWidth = UiUtils.dip2Px(context, 24f);
        int listDataSize = listData.size();
        if (listDataSize >= 6) {
            listDataSize = 6;
        }
        gridView.setNumColumns(listDataSize);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        layoutParams.width = (int) (unitWidth * listDataSize);
        gridView.setLayoutParams(layoutParams);
        SiteHeadImageGridAdapter adapter;

        ListAdapter adap = gridView.getAdapter();
        // setAdapter runs only for a new adapter; a reused one just gets the new list. The item
        // click listener is set on every call.
        if (adap == null || !(adap instanceof SiteHeadImageGridAdapter)) {
            adapter = new SiteHeadImageGridAdapter(lifecycle, context, listData);
            gridView.setAdapter(adapter);
        } else {
            adapter = (SiteHeadImageGridAdapter) adap;
            adapter.setSiteList(listData);
        }
        gridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 获得指定位置的View
     */
    public View getViewByPosition(int position, ListView listView) {
        // Positions between the first visible one and the last child return the live child, e.g.
        // first visible 10 with 5 children covers 10–14, and position 12 gives child 2. Any other
        // position asks the adapter for a fresh view with no convertView, which is not attached to
        // the list.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * 根据显示宽度以及行数，获取显示字符数
     */
    public int getStringFrorWidth(TextView textView, String content, int width) {
        // Counts how many leading characters of content fit within the TextView's max lines at the
        // given width. Each '\n' is a hard break and counts as one character, and three dots of
        // space are kept free on wrapped lines. split drops trailing empty segments, so a final
        // newline is not counted.
        int maxLine = textView.getMaxLines();
        int line = 1;// 行数
        float dotWidth = getStrWidth(textView, ".");// 点的宽度
        float countWidth = 0;
        float oneCharWidth = 0;

        int charCount = 0;
        String strs[] = content.split("\\n");
        int enterCount = strs.length;
        for (int i = 0; i < strs.length && line <= maxLine; i++) {
            String value = strs[i];
            oneCharWidth = getStrWidth(textView, value);

            // A segment that fits uses one line, e.g. maxLines 2 and "ab\ncd\nef" all fitting: 2 +
            // 1, then 2 + 1, then the line limit stops the loop with 6.
            if (oneCharWidth <= width) {
                charCount += value.length();
                line++;
                if (i < enterCount - 1) {
                    charCount++;
                }
                continue;
            } else {
                countWidth = 0;
                for (int j = 0; j < value.length(); j++) {
                    char c = value.charAt(j);
                    oneCharWidth = getStrWidth(textView, String.valueOf(c));
                    countWidth = countWidth + oneCharWidth;
                    if (j == value.length() - 1) {// 最后一个字符
                        charCount += value.length();
                        line++;
                        if (i < enterCount - 1) {
                            charCount++;
                        }
                    } else if (countWidth + dotWidth * 3 >= width) {
                        line++;
                        if (line > maxLine) {
                            charCount += j + 1;
                            // Leaving the inner loop with line above maxLine also ends the outer
                            // loop through its line check.
                            break;
                        } else {
                            countWidth = 0;
                        }
                    }
                }
            }

        }
        return charCount;
    }

    /**
     * 【内容列表】加入图片内容列表
     */
    public <T> void addImageLayout(PageLifecycle lifecycle, List<T> imageList, LinearLayout rootLayout, boolean hasCache, final Action2<String, View> clickAction, @Nullable RecycleBin<View> recycleBin) {
        // Picks a layout with one, two or three image slots by list size, and only the first three
        // items are bound. It reuses a view from recycleBin for that layout id when the bin has
        // one, fills each slot, and adds it to rootLayout. An empty list adds nothing, though a
        // layout is still fetched or inflated.
        Context context = rootLayout.getContext();
        int boderHalf = (int) context.getResources().getDimension(R.dimen.feed_image_boder_half);
        int count = imageList.size();

        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // hasCache adds a top margin of feed_image_boder_half.
        if (hasCache)
            lps.setMargins(0, boderHalf, 0, 0);

        int layoutResId = getImageLayoutResId(count);
        View layout = null;
        if (recycleBin != null) {
            layout = recycleBin.get(layoutResId);
        }
        if (layout == null) {
            layout = LayoutInflater.from(context).inflate(layoutResId, rootLayout, false);
            // Only freshly inflated views get the layout id tag; reused ones keep the tag they
            // were given when first inflated.
            layout.setTag(R.id.cache_layout_res_id, layoutResId);
        }

        if (count >= 1) {

            setImageViewData(lifecycle, layout, imageList.get(0), R.id.pic_id_1, clickAction);

            if (count >= 2) {
                setImageViewData(lifecycle, layout, imageList.get(1), R.id.pic_id_2, clickAction);

                if (count >= 3) {
                    setImageViewData(lifecycle, layout, imageList.get(2), R.id.pic_id_3, clickAction);
                }
            }

            rootLayout.addView(layout, lps);
        }
    }

    /**
     * Fills one slot from an ImageEntity or a TagCardImage's cover image, returning silently for
     * any other type.
     */
    private <T> void setImageViewData(PageLifecycle lifecycle, View layout, T entity, int res, final Action2<String, View> clickAction) {
        Context context = EvviDexApplication.instance();

        ImageEntity imageEntity = null;
        if (entity instanceof TagCardImage) {
            imageEntity = ((TagCardImage) entity).getCover_image();
        } else if (entity instanceof ImageEntity) {
            imageEntity = (ImageEntity) entity;
        } else {
            return;
        }

        final ImageView imageView = layout.findViewById(res);
        // The image id becomes the view's transition name, so a shared-element transition can
        // match this view by that id.
        ViewCompat.setTransitionName(imageView, imageEntity.getImg_id());

        // Reads the showWidth and showHeight written by the measuring methods, truncated to int,
        // so those should run on the same entity first.
        int shownWidth = (int) imageEntity.showWidth;
        int shownHeight = (int) imageEntity.showHeight;

        // The image path is built from the string resource with the user id, the letter "l" and
        // the image id, then appended to the image server address.
        String imageUrl = context.getResources().getString(R.string.image_url, imageEntity.getUser_id(), "l", imageEntity.getImg_id());
        ImageLoaderUtils.displayImage(lifecycle, Urls.API_IMAGE_SERVER_URL + imageUrl, imageView, shownWidth, shownHeight);

        String imageId = imageEntity.getImg_id();  // 获取图片ID
        imageView.setTag(R.id.feed_list_image_id, imageId);
        // setOnClickListener makes a view clickable even when given null, so setClickable(false)
        // must come after it to leave the view inert.
        if (clickAction == null) {
            imageView.setClickable(true);
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
        } else {
            imageView.setOnClickListener(new View.OnClickListener() {    // 点击图片时的响应
                @Override
                public void onClick(View view) {
                    // The click passes the image id and the ImageView itself.
                    clickAction.action(imageId, imageView);

                }
            });
        }
    }

    /**
     * 【内容列表】加入单张图片
     */
    public <T> void setSingleImageViewData(PageLifecycle lifecycle, T entity, LinearLayout rootLayout, final Action2<String, View> clickAction, @Nullable RecycleBin<View> recycleBin) {
        // Adds a one-slot layout to rootLayout before checking the entity, so for an entity that
        // is neither ImageEntity nor TagCardImage the empty layout is still added.
        Context context = rootLayout.getContext();

        int layoutResId = R.layout.image_list_item_1;
        View layout = null;
        if (recycleBin != null) {
            layout = recycleBin.get(layoutResId);
        }
        if (layout == null) {
            layout = LayoutInflater.from(context).inflate(layoutResId, rootLayout, false);
            layout.setTag(R.id.cache_layout_res_id, layoutResId);
        }

        ViewGroup.LayoutParams lps = layout.getLayoutParams();
        // Keeps the view's own params when they are LinearLayout params, otherwise uses
        // match-parent width and wrap-content height.
        if (!(lps instanceof LinearLayout.LayoutParams)) {
            lps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        rootLayout.addView(layout, lps);

        ImageEntity imageEntity = null;
        if (entity instanceof TagCardImage) {
            imageEntity = ((TagCardImage) entity).getCover_image();
        } else if (entity instanceof ImageEntity) {
            imageEntity = (ImageEntity) entity;
        } else {
            return;
        }

        final ImageView imageView = layout.findViewById(R.id.pic_id_1);
        ViewCompat.setTransitionName(imageView, imageEntity.getImg_id());
        // Sizes are worked out again from the image's width and height here instead of using
        // stored showWidth and showHeight.
        setImageViewDateFillScreenWidth(lifecycle, imageView, imageEntity, clickAction);
    }

    /**
     * Loads the image at full screen width with its aspect clamped between 3:4 and 16:9, as in
     * getPostCardListForMeasureSingleImages, e.g. 1080 px and aspect 2.0 gives height 607,
     * truncated from 607.5.
     */
    public void setImageViewDateFillScreenWidth(PageLifecycle lifecycle, ImageView imageView, ImageEntity imageEntity, final Action2<String, View> clickAction) {
        EvviDexApplication instance = EvviDexApplication.instance();
        int screenWidth = UiUtils.getScreenWidth(EvviDexApplication.instance());

        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        double firstPostAspect;
        firstPostAspect = Double.valueOf(nf.format((double) imageEntity.width / imageEntity.height));

        double oneHeight;
        if (firstPostAspect > 16d / 9d) {
            oneHeight = screenWidth / (16d / 9d);
        } else if (firstPostAspect < 3d / 4d) {
            oneHeight = screenWidth / (3d / 4d);
        } else {
            oneHeight = screenWidth / firstPostAspect;
        }

        int shownWidth = screenWidth;
        int shownHeight = (int) oneHeight;

        // A non-empty imageUrlForTitleImage wins; otherwise the URL comes from
        // PostCard.getOptImageUrl.
        String url = TextUtils.isEmpty(imageEntity.imageUrlForTitleImage) ? PostCard.getOptImageUrl(instance, imageEntity) : imageEntity.imageUrlForTitleImage;

        ImageLoaderUtils.displayImage(lifecycle, url, imageView, shownWidth, shownHeight);

        String imageId = imageEntity.getImg_id();  // 获取图片ID
        imageView.setTag(R.id.feed_list_image_id, imageId);
        // Same clearing order as in setImageViewData: setClickable(false) must follow
        // setOnClickListener(null).
        if (clickAction == null) {
            imageView.setClickable(true);
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
        } else {
            imageView.setOnClickListener(new View.OnClickListener() {    // 点击图片时的响应
                @Override
                public void onClick(View view) {
                    clickAction.action(imageId, imageView);

                }
            });
        }
    }

    /**
     * Returns one of three fixed tips at random, using a new Random on each call.
     */
    public static String getCommentTipText() {
        String[] tips = {"快捷评论", "千言万语想拍砖", "给个好评吧"};//评论框提示语
        Random random = new Random();
        int i = random.nextInt(tips.length);
        return tips[i];
    }

    @LayoutRes
    private static int getImageLayoutResId(int count) {
        if (count >= 3) {
            return R.layout.image_list_item_3;
        } else if (count >= 2) {
            return R.layout.image_list_item_2;
        } else {
            return R.layout.image_list_item_1;
        }
    }
}
