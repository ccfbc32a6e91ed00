/*
 * Wraps an activity's content in a FrameLayout with the menu behind it. Opening slides the content
 * right by the menu's width; closing slides it back, and only when that animation ends does it
 * hide the menu and notify the listener. mMenuShowing changes when each animation starts, not when
 * it ends.
 */
package cn.ralremex.wisdom.widget.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧拉菜单：菜单放在Activity的内容下面，打开时内容向右滑开露出左侧的菜单，
 * 关闭时内容滑回原处。
 */
public class SlidingMenu extends FrameLayout {

	public interface OnClosedListener {
		void onClosed();
	}

	private static final int DURATION = 250;

	private View mMenu;
	private View mContent;
	private boolean mMenuShowing = false;
	private OnClosedListener mOnClosedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	//设置菜单布局
	public void setMenu(int layoutRes) {
		mMenu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		// INVISIBLE rather than GONE keeps the menu laid out, so getWidth in showMenu returns its
		// real width.
		mMenu.setVisibility(View.INVISIBLE);
		addView(mMenu, 0);
	}

	//把Activity已设置的内容移到菜单之上，须在setContentView之后调用
	public void attachToActivity(Activity activity) {
		ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
		mContent = frame.getChildAt(0);
		// The content must leave its old parent first, since a view can have only one parent.
		frame.removeView(mContent);
		addView(mContent);
		frame.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	//打开菜单
	public void showMenu() {
		mMenuShowing = true;
		mMenu.setVisibility(View.VISIBLE);
		// Cancelling a running close also drops its end action, which would otherwise hide the
		// menu just after it was shown.
		mContent.animate().cancel();
		mContent.animate().translationX(mMenu.getWidth()).setDuration(DURATION);
	}

	//关闭菜单，显示内容
	public void showContent() {
		mMenuShowing = false;
		mContent.animate().cancel();
		mContent.animate().translationX(0).setDuration(DURATION)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						mMenu.setVisibility(View.INVISIBLE);
						if (mOnClosedListener != null)
							mOnClosedListener.onClosed();
					}
				});
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListener = listener;
	}
}
