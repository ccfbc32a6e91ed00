package cn.ralremex.wisdom.widget.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import cn.ralremex.wisdom.R;
import cn.ralremex.wisdom.VehicleInfo;

@RunWith(RobolectricTestRunner.class)
public class SerialScanTest {

	private static final String SERIAL = "0012345678ABCDEF0123456789ABCDEF01";

	// An NV21 preview frame of the camera's 640x480 preview showing `text` as a QR code.
	private static byte[] frame(String text) throws Exception {
		int w = 640, h = 480;
		byte[] yuv = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(yuv, (byte) 0xff);
		if (text != null) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
			for (int y = 0; y < 400; y++)
				for (int x = 0; x < 400; x++)
					if (qr.get(x, y))
						yuv[(y + 40) * w + x + 120] = 0;
		}
		return yuv;
	}

	private static ShadowActivity.IntentForResult startScanner(VehicleInfo form) {
		form.findViewById(R.id.iv_scan_set_wisdom_num).performClick();
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	@Test
	public void qrCodeInPreviewFillsTheSerialField() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		VehicleInfo form = Robolectric.buildActivity(VehicleInfo.class).setup().get();
		ShadowActivity.IntentForResult started = startScanner(form);
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, started.intent).setup().get();
		Camera camera = ReflectionHelpers.getField(scanner, "camera");

		shadowOf(camera).invokePreviewCallback(frame(null));
		assertFalse("a frame without a code keeps scanning", scanner.isFinishing());

		shadowOf(camera).invokePreviewCallback(frame(SERIAL));
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		assertEquals(SERIAL, ((TextView) form.findViewById(R.id.et_wisdom_num)).getText().toString());
	}

	@Test
	public void withoutCameraPermissionAsksAndClosesWhenRefused() {
		VehicleInfo form = Robolectric.buildActivity(VehicleInfo.class).setup().get();
		MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class,
				startScanner(form).intent).setup().get();
		assertEquals(Manifest.permission.CAMERA,
				shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
		assertNull("no camera opened without permission", ReflectionHelpers.getField(scanner, "camera"));

		scanner.onRequestPermissionsResult(shadowOf(scanner).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(scanner.isFinishing());
	}
}
