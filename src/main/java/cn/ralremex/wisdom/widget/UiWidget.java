/*
 * Adds no behaviour to TextView; the two-argument constructor is the one that layout inflation
 * calls.
 */
package cn.ralremex.wisdom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 主界面上的控制按钮（锁门、开门、启动、熄火）和中间的品牌大图。
 * 在布局中声明，文字和按下效果由布局里的背景选择器给出，
 * 点击事件和背景图由MainActivity设置。
 */
public class UiWidget extends TextView {

	public UiWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
