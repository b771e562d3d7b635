/*
 * Stand-in for the AndBase library (com.ab, not served by any registry): only the members the
 * app and AbWheelUtil call. A vertical wheel of text items: five rows are shown, the middle one
 * (drawn over the centre drawable) is the current item; drag to scroll, tap a row to move to it.
 */
package com.ab.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class AbWheelView extends View {

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private List<String> items = new ArrayList<String>();
	private int currentItem;
	private Drawable centerSelectDrawable;
	private Paint textPaint;
	private int itemHeight;
	private int touchSlop;

	private float lastY;
	private float downY;
	private float dragOffset;
	private boolean isDragging;

	public AbWheelView(Context context) {
		super(context);
		init(context);
	}

	public AbWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics()));
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
				context.getResources().getDisplayMetrics());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 设置显示的条目 */
	public void setItems(List<String> items) {
		this.items = items != null ? items : new ArrayList<String>();
		setCurrentItem(currentItem);
		requestLayout();
	}

	/** 当前选中的条目位置 */
	public int getCurrentItem() {
		return currentItem;
	}

	/** 选中某一条目(超出范围时取最近的一条) */
	public void setCurrentItem(int index) {
		if (index > items.size() - 1) {
			index = items.size() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		currentItem = index;
		invalidate();
	}

	/** 设置中间选中行的背景 */
	public void setCenterSelectDrawable(Drawable drawable) {
		centerSelectDrawable = drawable;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxWidth = 0;
		for (String item : items) {
			maxWidth = Math.max(maxWidth, textPaint.measureText(item));
		}
		int width = (int) maxWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		if (centerSelectDrawable != null) {
			centerSelectDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
			centerSelectDrawable.draw(canvas);
		}
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= items.size()) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			float y = centerY + i * itemHeight + dragOffset - textOffset;
			canvas.drawText(items.get(index), centerX, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || items.isEmpty()) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			lastY = y;
			dragOffset = 0;
			isDragging = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isDragging && Math.abs(y - downY) > touchSlop) {
				isDragging = true;
			}
			if (isDragging) {
				dragOffset += y - lastY;
				while (dragOffset > itemHeight / 2f && currentItem > 0) {
					currentItem--;
					dragOffset -= itemHeight;
				}
				while (dragOffset < -itemHeight / 2f && currentItem < items.size() - 1) {
					currentItem++;
					dragOffset += itemHeight;
				}
				invalidate();
			}
			lastY = y;
			return true;
		case MotionEvent.ACTION_UP:
			if (!isDragging) {
				// 点击某一行时选中该行
				int rows = Math.round((y - getHeight() / 2f) / itemHeight);
				setCurrentItem(currentItem + rows);
			}
			dragOffset = 0;
			isDragging = false;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			isDragging = false;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
