/*
 * Runs a camera preview on a SurfaceView, tries to read a QR code from every preview frame, and
 * finishes with the decoded text as soon as one frame succeeds. The preview needs both an open
 * camera and a live surface, and these arrive in either order: openCamera starts the preview if
 * hasSurface is already set, otherwise surfaceCreated does. The camera is opened on resume once
 * permission is held and released on pause, so every resume reopens it. One shared reader decodes
 * all frames and is reset after each.
 */
package cn.ralremex.wisdom.widget.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

import cn.ralremex.wisdom.R;

/**
 * 扫描产品序列号二维码：显示相机预览，从预览帧中识别二维码，
 * 识别成功后以RESULT_OK返回，文字放在"result"中。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private static final String TAG = "MipcaActivityCapture";
	private static final int REQUEST_CAMERA = 1;

	private SurfaceHolder surfaceHolder;
	private boolean hasSurface = false;
	private Camera camera;
	/**
	 * Read when the camera opens; onPreviewFrame uses this size to interpret each frame's bytes,
	 * so it must match the frames delivered.
	 */
	private int previewWidth, previewHeight;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView preview_view = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = preview_view.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// Returns without opening the camera; the answer arrives in
			// onRequestPermissionsResult.
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
			return;
		}
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared first so that no frame reaches onPreviewFrame after the
			// camera is released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 授权后onResume会再次执行并打开相机；被拒绝则无法扫描，关闭界面
		if (requestCode == REQUEST_CAMERA
				&& (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			// This also runs when the result array is empty, as happens when the request is
			// interrupted.
			Toast.makeText(this, "没有相机权限，无法扫描", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void openCamera() {
		try {
			// Camera.open() opens the first back-facing camera and throws when the camera is busy
			// or unavailable; it returns null when there is no back camera, a case the check below
			// also catches.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.i(TAG, "打开相机失败", e);
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Camera.Parameters params = camera.getParameters();
		// 近距离扫描产品标签需要自动对焦
		if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(params);
		}
		Camera.Size size = params.getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);
		// getRotation gives 0 to 3 quarter turns, so this is the screen rotation in degrees. With
		// a sensor orientation of 90 and an upright screen, the preview turns 90 degrees; at
		// rotation 1 it turns 0.
		int degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
		camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
		camera.setPreviewCallback(this);
		if (hasSurface)
			startPreview();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			Log.i(TAG, "相机预览失败", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null)
			startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// 预览帧为YUV格式，前width*height个字节即亮度，二维码只需亮度
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth,
				previewHeight, 0, 0, previewWidth, previewHeight, false);
		Result result;
		try {
			// A frame without a readable code throws ReaderException and is skipped; the finally
			// block resets the reader either way, so each frame is decoded afresh.
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 这一帧里没有可识别的二维码，等下一帧
			return;
		} finally {
			reader.reset();
		}
		Log.i(TAG, "扫描结果：" + result.getText());
		Intent intent = new Intent();
		intent.putExtra("result", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}
}
