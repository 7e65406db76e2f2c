/*
 * Scans a QR code from the live camera preview. surfaceCreated opens the camera once the
 * SurfaceView exists and starts a preview that passes every frame to onPreviewFrame.
 * onPreviewFrame runs zxing's QRCodeReader on the frame's luminance until a frame decodes, then
 * returns the text under the extra "result" and finishes. onPause stops the preview and releases
 * the camera, and the cancel button finishes without setting a result.
 */
package com.zxing.demo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valvatix.jiandan.R;

import java.io.IOException;

/**
 * 二维码扫描：相机预览的每一帧交给zxing解码，解出后以结果码0、"result"返回
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Opened in surfaceCreated and released and cleared in onPause.
	 */
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.getHolder().addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();//取消扫描，不返回数据
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open() with no argument opens the first back-facing camera, and the preview is
		// drawn onto the surface just created.
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// 预览帧为NV21格式，前 宽*高 个字节是亮度
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop is the whole frame, from left 0 and top 0 at full width and height; false means
		// the image is not mirrored horizontally.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			// HybridBinarizer thresholds the luminance into black and white for the reader; a
			// frame without a readable code throws ReaderException.
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;//这一帧没有二维码，等下一帧
		}
		// The callback is cleared first so that frames still arriving while the activity finishes
		// are not decoded again and cannot set a second result.
		camera.setPreviewCallback(null);
		setResult(0, new Intent().putExtra("result", result.getText()));
		finish();
	}

	@Override
	protected void onPause() {
		// The null check covers a pause that comes before any surface was created, and resetting
		// the field keeps a later pause from releasing the camera twice.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}
}
