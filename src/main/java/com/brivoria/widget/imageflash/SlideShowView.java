/*
 * Stacks a ViewPager over the whole area with a row of dots at the bottom right; startPlay fills
 * both from a list of links, loading each image with a file-caching ImageLoader and making a click
 * run that link's operation through CommandHelper. The pager's page-change listener recolours the
 * dots, and the next runnable advances one page every 5 seconds until the view is detached.
 */
package com.brivoria.widget.imageflash;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkInfo;
import com.brivoria.utility.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：自动翻页，圆点指示，点击执行该图片的操作
 */
public class SlideShowView extends FrameLayout {

	private ViewPager pager;
	private LinearLayout dots;
	private List<ImageView> images = new ArrayList<ImageView>();

	/**
	 * The modulo wraps the last page to the first, e.g. with 3 images page 2 moves to 0; the
	 * runnable re-posts itself only while there are at least two images, so one image or none ends
	 * the cycle.
	 */
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
				postDelayed(next, 5000);
			}
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		// 6 dp in pixels, e.g. 12 px at density 2.
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		dots.setPadding(pad, pad, pad, pad);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				SetDots(position);
			}
		});
	}

	/**
	 * 开始播放
	 */
	public void startPlay(final Context ctx, List<LinkInfo> links) {
		images.clear();
		dots.removeAllViews();
		ImageLoader loader = new ImageLoader(ctx, true);
		// Dots are 8 dp squares, each with a left margin of half its size.
		int size = (int) (8 * ctx.getResources().getDisplayMetrics().density);
		for (final LinkInfo link : links) {
			ImageView iv = new ImageView(ctx);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			loader.loadImage(link.getLinkImage(), iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new CommandHelper(ctx, null, null).HandleOp(link.getLinkOP());
				}
			});
			images.add(iv);
			View dot = new View(ctx);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			dots.addView(dot, lp);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The stored ImageView is itself the page key, which is why isViewFromObject
				// compares by identity.
				container.addView(images.get(position));
				return images.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		SetDots(0);
		// Cancelling first keeps repeated startPlay calls from running several timers at once.
		removeCallbacks(next);
		postDelayed(next, 5000);
	}

	private void SetDots(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			dots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending runnable stops a detached view from still being paged every five
		// seconds.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
