package cn.ralremex.wisdom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import cn.ralremex.wisdom.ble.bleCorService;

/**
 * The host's part that Robolectric leaves out: it creates the real bleCorService and hands its
 * binder to bindService, as the Android system would.
 */
public final class TestHost {

	private TestHost() {
	}

	public static ServiceController<bleCorService> bindRealService(Application app) {
		// The service is only created. Tests that need onStartCommand run it themselves.
		ServiceController<bleCorService> controller = Robolectric.buildService(bleCorService.class).create();
		// Every bindService for this component now gets this binder, so all screens talk to the
		// one instance.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, bleCorService.class),
				controller.get().onBind(new Intent()));
		return controller;
	}
}
