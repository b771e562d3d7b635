/*
 * Custom title bar built in code. The constructor inflates action_bar_layout_item, adds it as a
 * child, looks up the buttons, separator lines, title, title icon and progress bar, and registers
 * itself as the click listener on the two buttons and the title. Setters change visibility and
 * drawables, and onClick forwards each click by view id to the single MyActionBarClickListener set
 * through setOnViewsClickListener. Hiding uses INVISIBLE, so hidden items keep their space and the
 * title does not shift.
 */
package com.jalrito.contacts.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrito.contacts.R;

/**
 * 自定义ActionBar 每一项均可在代码中设置
 */
public class MyActionBar extends RelativeLayout implements View.OnClickListener{
	
	private LayoutInflater mInflater;
	/**
	 * Root of the inflated layout; the public view fields below are its children and callers may
	 * change them directly.
	 */
	public View mActionBar;
	
	public ImageButton leftButton;
	public ImageButton rightButton;
	/**
	 * Each separator line is shown or hidden together with the button on its side.
	 */
	public View leftLine;
	public View rightLine;
	public TextView titleTextView;
	/** 标题右侧的图标 */
	public ImageView titleRightImageView;
	
	
	/**
	 * Private, so it is reached only through setProgressShow.
	 */
	private ProgressBar progressBar;
	
	private MyActionBarClickListener myActionBarClickListener;
	
	/**
	 * This two-argument constructor is the one used when the bar is declared in an XML layout.
	 */
	public MyActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent the inflated view is not yet attached; addView below makes it a child
		// of this RelativeLayout.
		mActionBar = mInflater.inflate(R.layout.action_bar_layout_item, null);
		addView(mActionBar);
		//初始化布局中的控件
		leftButton = (ImageButton) mActionBar.findViewById(R.id.my_action_bar_imgbtn_left);
		rightButton = (ImageButton) mActionBar.findViewById(R.id.my_action_bar_imgbtn_right);
		leftLine = mActionBar.findViewById(R.id.my_action_bar_line_left);
		rightLine = mActionBar.findViewById(R.id.my_action_bar_line_right);
		titleTextView = (TextView) mActionBar.findViewById(R.id.my_action_bar_textview_title);
		titleRightImageView = (ImageView) mActionBar.findViewById(R.id.my_action_bar_imageview_titleright);

		progressBar = (ProgressBar) mActionBar.findViewById(R.id.my_action_bar_progress);
		
		// The title icon gets no listener, so clicks on it never reach onClick.
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		titleTextView.setOnClickListener(this);
	}
	
	/**
	 * 设置后退按钮是否可见
	 * @param isShow
	 */
	public void setLeftButtonShow(boolean isShow) {
		if (!isShow) {
			leftButton.setVisibility(View.INVISIBLE);
			leftLine.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
			leftLine.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 是否显示进度
	 * @param show
	 */
	public void setProgressShow(boolean show) {
		if (!show) {
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 点击按钮和竖线的显示
	 * @param show
	 */
	public void setButtonsShow(boolean show) {
		// Changes both buttons and both lines at once, unlike the one-sided setters.
		if (!show) {
			leftButton.setVisibility(View.INVISIBLE);
			leftLine.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
			rightLine.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
			leftLine.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			rightLine.setVisibility(View.VISIBLE);
		}
	}
	 
	/**
	 * 设置标题文本
	 * @param title
	 */
	public void setTitle(String title) {
		titleTextView.setText(title);
	}
	
	/**
	 * 设置ActionBar整行点击的监听器
	 * @param myActionBarClickListener
	 */
	public void setOnViewsClickListener(MyActionBarClickListener myActionBarClickListener) {
		// Passing null stops forwarding; onClick then ignores clicks.
		this.myActionBarClickListener = myActionBarClickListener;
	}
	
	/**
	 * 设置右边按钮是否显示
	 * @param isShow
	 */
	public void setRightButtonShow(boolean isShow) {
		if (!isShow) {
			rightButton.setVisibility(View.INVISIBLE);
			rightLine.setVisibility(View.INVISIBLE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightLine.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置向左的按钮的背景
	 * backgroundId为0 则不设置背景
	 * resId为0 则不设置图片
	 * @param backgroundId
	 * @param resId
	 */
	public void setLeftButton(int backgroundId, int resId) {
		// Example: setLeftButton(0, icon) changes only the image and keeps the current background.
		if (backgroundId != 0) {
			leftButton.setBackgroundResource(backgroundId);
		}
		if (resId != 0) {
			leftButton.setImageResource(resId);
		}
	}
	
	/**
	 * 设置右边按钮的背景
	 * backgroundId为0 则不设置背景
	 * resId为0 则不设置图片
	 * @param backgroundId
	 * @param resId
	 */
	public void setRightButton(int backgroundId, int resId) {
		if (backgroundId != 0) {
			rightButton.setBackgroundResource(backgroundId);
		}
		if (resId != 0) {
			rightButton.setImageResource(resId);
		}
	}
	
	/**
	 * 设置左边竖线的背景
	 * @param backgroundId
	 */
	public void setLeftLineBackground(int backgroundId) {
		if (backgroundId != 0) {
			leftLine.setBackgroundResource(backgroundId);
		}
	}
	
	/**
	 * 设置右边竖线的背景
	 * @param backgroundId
	 */
	public void setRightLineBackground(int backgroundId) {
		if (backgroundId != 0) {
			rightLine.setBackgroundResource(backgroundId);
		}
	}
	
	/**
	 * 设置左右两边的竖线的背景
	 * @param backgroundId
	 */
	public void setLinesBackground(int backgroundId) {
		// Zero leaves both lines unchanged; any other id is applied to the left and right lines
		// alike.
		if (backgroundId != 0) {
			leftLine.setBackgroundResource(backgroundId);
			rightLine.setBackgroundResource(backgroundId);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dispatch by view id; an id not listed, or a click while no listener is set, is ignored.
		switch (id) {
		// 点击左边按钮
		case R.id.my_action_bar_imgbtn_left:
			if (myActionBarClickListener != null) {
				myActionBarClickListener.leftButonClicked(v);
			}
			break;
		// 点击右边按钮
		case R.id.my_action_bar_imgbtn_right:
			if (myActionBarClickListener != null) {
				myActionBarClickListener.rightButtonClicked(v);
			}
			break;
		// 点击标题
		case R.id.my_action_bar_textview_title:
			if (myActionBarClickListener != null) {
				myActionBarClickListener.titleTextViewClicked(v);
			}
			break;
		default:
			break;
		}
	}
}
