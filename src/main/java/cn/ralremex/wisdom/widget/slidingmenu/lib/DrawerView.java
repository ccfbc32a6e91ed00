/*
 * Builds the main screen's side menu and routes taps on its three rows to the account, settings
 * and auto-unlock screens. initSlidingMenu moves the activity's current content into the menu, so
 * it has to run after the activity sets its content view. It returns the menu so that the caller
 * can open and close it.
 */
package cn.ralremex.wisdom.widget.slidingmenu.lib;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.ralremex.wisdom.AccountManager;
import cn.ralremex.wisdom.AutoUNLockItem;
import cn.ralremex.wisdom.MenuSettinging;
import cn.ralremex.wisdom.R;

/**
 * 主界面的侧拉菜单：账户管理、设置、自动解锁。
 */
public class DrawerView implements View.OnClickListener {
	private final Activity activity;
	private SlidingMenu slidingMenu;

	public DrawerView(Activity activity) {
		this.activity = activity;
	}

	public SlidingMenu initSlidingMenu() {
		slidingMenu = new SlidingMenu(activity);
		slidingMenu.setMenu(R.layout.activity_drawer_left);
		slidingMenu.attachToActivity(activity);
		slidingMenu.findViewById(R.id.ll_menu_account_layout).setOnClickListener(this);
		slidingMenu.findViewById(R.id.ll_menu_setting_layout).setOnClickListener(this);
		slidingMenu.findViewById(R.id.ll_menu_unlock_layout).setOnClickListener(this);
		return slidingMenu;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_menu_account_layout: //账户管理
			// Starting a screen leaves the menu as it is; nothing here closes it.
			activity.startActivity(new Intent(activity, AccountManager.class));
			break;
		case R.id.ll_menu_setting_layout: //设置
			activity.startActivity(new Intent(activity, MenuSettinging.class));
			break;
		case R.id.ll_menu_unlock_layout: //自动解锁
			activity.startActivity(new Intent(activity, AutoUNLockItem.class));
			break;
		default:
			break;
		}
	}
}
