/*
 * Shows a first-run guide: full-screen pages in a ViewPager with a row of indicator dots. addViews
 * builds every page and dot up front. The adapter only attaches and detaches those prebuilt pages,
 * and onPageSelected moves the highlight. Only the last page shows a button, which opens HomeLogin
 * and closes the guide.
 */
package com.jalrito.contacts.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrito.contacts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页
 */
public class LanchGuide extends Activity implements ViewPager.OnPageChangeListener {

	public static final String VERSION_STRING = "version";

	private LayoutInflater inflater;// 用来加载View对象的
	private ViewPager viewPager;
	private LinearLayout layoutPoint;
	private List<ImageView> pointImageViews;

	/**
	 * Page count comes from colors.length in addViews, so images needs at least as many entries as
	 * colors, or images[i] throws.
	 */
	private int[] images = new int[] { R.drawable.guide_1, R.drawable.guide_2,
			R.drawable.guide_3, R.drawable.guide_4 };

	private String[] colors = new String[] { "#67b55f", "#f39c11", "#e84c3d",
			"#3598db" };

	private String[] bigTitle = new String[] { "话费贼便宜", "音质巨清晰", "邀请超划算", "工作特方便" };

	private String[] middleTitle = new String[] { "节约70%以上的话费", "绝杀一切网络电话",
			"签到,邀请朋友赚话费", "快速便捷找同事" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanch_guide);
		inflater = getLayoutInflater();
		findViews();
		addViews();
	}

	private void addViews() {
		List<View> pageViews = new ArrayList<View>();
		// Pages and dots both use colors.length (4), so the dot list and the page list have the
		// same size and a page index picks its dot directly.
		int length = colors.length;
		// 初始化当前界面显示的View
		for (int i = 0; i < colors.length; i++) {
			View inflate = inflater.inflate(R.layout.lanch_guide_item, null);
			TextView textBigTitle = (TextView) inflate
					.findViewById(R.id.lanch_guide_item_textview_bigtitle);
			// Both title views are cleared, so each page shows only its background image.
			textBigTitle.setText("");
			TextView textMiddleTitle = (TextView) inflate
					.findViewById(R.id.lanch_guide_item_textview_middletitle);
			textMiddleTitle.setText("");
			inflate.setBackgroundResource(images[i]);
			pageViews.add(inflate);
		}
		// 添加小圆点
		pointImageViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < length; i++) {
			imageView = new ImageView(this);
			// The first dot starts selected because the pager opens on page 0, and onPageSelected
			// is not called for the first page.
			if (i == 0) {
				setPointSelect(imageView, true);
			} else {
				setPointSelect(imageView, false);
			}
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels: 10 left and right, 5 top and bottom around each dot.
			ll.setMargins(10, 5, 10, 5);
			layoutPoint.addView(imageView, ll);
			pointImageViews.add(imageView);
		}
		// 添加适配器
		LanchGuideAdapter adapter = new LanchGuideAdapter(this, pageViews);
		viewPager.setAdapter(adapter);
		// Set after the adapter, so every later page change updates the dots.
		viewPager.setOnPageChangeListener(this);
	}

	private void setPointSelect(ImageView imageView, boolean b) {
		if (b) {
			imageView
					.setBackgroundResource(R.drawable.lanch_guide_point_grayselect);
		} else {
			imageView.setBackgroundResource(R.drawable.lanch_guide_point_gray);
		}
	}

	/**
	 * find Views
	 */
	private void findViews() {
		viewPager = (ViewPager) findViewById(R.id.lanch_guide_viewpager);
		layoutPoint = (LinearLayout) findViewById(R.id.lanch_guide_layout_point);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Null until addViews has run.
		if (pointImageViews != null) {
			for (int i = 0; i < pointImageViews.size(); i++) {
				ImageView imageView = pointImageViews.get(i);
				// For arg0 = 2, dot 2 gets the grayselect drawable and dots 0, 1 and 3 get the
				// plain gray one.
				if (i == arg0) {
					setPointSelect(imageView, true);
				} else {
					setPointSelect(imageView, false);
				}
			}
		}
	}

	// 实现Adapter
	class LanchGuideAdapter extends PagerAdapter {

		/**
		 * Typed as Activity rather than Context so the start button can call finish.
		 */
		private Activity context;
		private List<View> pageViews;

		public LanchGuideAdapter(Activity context, List<View> pageViews) {
			this.context = context;
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			if (pageViews != null) {
				return pageViews.size();
			} else {
				return 0;
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page views themselves are the keys returned by instantiateItem, so identity
			// comparison is enough.
			return arg0 == arg1;
		}

		/**
		 * Removes the prebuilt view but keeps it in pageViews, so the same view can be added again
		 * when the user pages back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		/**
		 * Adds the same stored view each time the page comes into range; pages are never inflated
		 * again.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position), 0);
			Button startButton = (Button) pageViews.get(position)
					.findViewById(R.id.lanch_guide_item_button);
			// Only the last page (index 3 with four pages) shows the start button; on the others
			// it is hidden each time the page is added.
			if (position == pageViews.size() - 1) {
				startButton.setVisibility(View.VISIBLE);
				startButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, HomeLogin.class);
						context.startActivity(intent);
						// Finishing takes the guide off the back stack, so Back from the login
						// screen does not return here.
						context.finish();
					}
				});
			} else {
				startButton.setVisibility(View.GONE);
			}
			return pageViews.get(position);
		}
	}
}
