/*
 * A SurfaceView that holds the device Camera: it opens the camera when the surface is created,
 * configures it and starts the preview when the surface changes, and releases it when the surface
 * is destroyed. changeCamera and flashLightOnOff each stop and release the current camera, reopen
 * one by index, then apply one of four parameter setters chosen by the target lens and the static
 * CameraActivity.isFlashOn. The setters also swap button images, and the back-lens setters reset
 * the static CameraActivity.flag that PicktureTaken reads to decide on mirroring. Index 0 is
 * treated as the back lens and 1 as the front.
 */
package com.camera.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calbetia.sketch.paper.designer.CameraActivity;
import com.calbetia.sketch.paper.designer.R;

public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	Context context;
	/**
	 * Index later passed to Camera.open; it starts at 0, and surfaceCreated opens the default
	 * camera without changing it.
	 */
	private int currentCameraId;
	public SurfaceHolder surfaceHolder;
	public Camera camera;
	ImageButton backFrontCamera, flashLytBtn;
	AlertDialog.Builder alertDialog;

	public Preview(Context context, ImageButton btn, ImageButton flashLytBtn) {
		super(context);
		this.context = context;

		this.surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		this.backFrontCamera = btn;
		this.flashLytBtn = flashLytBtn;
		this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Camera not available");
		alertDialog
						.setMessage("Camera used by other application, please restart your phone");
		alertDialog.setPositiveButton("OK", null);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			camera = Camera.open();
		} catch (RuntimeException e) {

			// If opening fails, the dialog from the constructor is shown and camera stays null
			// until the surface is created again.
			alertDialog.show();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// surfaceCreated may have failed to open the camera, so a null camera is skipped here.
		if (camera == null) {
			return;
		}
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {

		if (camera == null) {
			return;
		}
		// The flash path releases and reopens the camera before configuring it, while the other
		// path configures the instance opened in surfaceCreated; either way the preview starts
		// only after this.
		if (CameraActivity.isFlashOn == true) {

			flashLightOnResume();
		} else {
			setBackCameraParameters(holder);
		}

		camera.startPreview();
	}

	/**
	 * Outside landscape, turns the preview 90 degrees and sets the capture rotation to 90.
	 * getParameters runs outside the try, so a failure there reaches the caller; anything thrown
	 * later is printed and the remaining steps are skipped, leaving the display unattached.
	 */
	public void setBackCameraParameters(SurfaceHolder holder) {

		Parameters params = camera.getParameters();

		try {
			// In landscape no rotation is set. The back camera never mirrors, so flag is reset in
			// both orientations.
			CameraActivity.flag = 0;
			if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				params.set("orientation", "portrait");
				camera.setDisplayOrientation(90);
				params.setRotation(90);

			}

			backFrontCamera.setBackgroundResource(R.drawable.front_cam);

			camera.setParameters(params);
			camera.setPreviewDisplay(holder);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Same steps as setBackCameraParameters but with a capture rotation of 270 for the front lens;
	 * it leaves CameraActivity.flag as it is, and changeCamera sets it to 1 before calling.
	 */
	public void setFrontCameraParameters(SurfaceHolder _holder) {

		Parameters parameters = camera.getParameters();

		try {
			if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

				parameters.set("orientation", "portrait");
				camera.setDisplayOrientation(90);
				parameters.setRotation(270);

			}
			backFrontCamera.setBackgroundResource(R.drawable.back_cam);
			camera.setParameters(parameters);

			camera.setPreviewDisplay(_holder);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * The current camera is released before opening another because Camera.open throws while a
	 * camera is held. Example: with two cameras and currentCameraId 0, index 1 is opened, flag
	 * becomes 1 and the front setter is chosen by isFlashOn; the next call goes back to index 0.
	 * With one camera, index 0 is reopened and a toast is shown.
	 */
	public void changeCamera() {
		camera.stopPreview();
		camera.release();

		int numOfCam = Camera.getNumberOfCameras();
		Log.i("Preview-------------", "+" + numOfCam);

		if (numOfCam >= 2) {
			if (currentCameraId == 0) {
				currentCameraId = 1;
				camera = Camera.open(1);
				Log.i("Preview-------------", "+open 2");
				CameraActivity.flag = 1;
				if (CameraActivity.isFlashOn == true) {
					setFrontCameraFlashParameter(surfaceHolder);
					backFrontCamera.setBackgroundResource(R.drawable.back_cam);
				} else {
					setFrontCameraParameters(surfaceHolder);

				}

			} else {
				currentCameraId = 0;
				camera = Camera.open(0);
				Log.i("Preview-------------", "+cam open else");
				if (CameraActivity.isFlashOn == true) {
					setBackCameraFlashParameters(surfaceHolder);
					backFrontCamera
									.setBackgroundResource(R.drawable.front_cam);
				} else {
					setBackCameraParameters(surfaceHolder);
				}
			}
		} else if (numOfCam == 1) {
			currentCameraId = 0;
			camera = Camera.open(0);
			Log.i("Preview-------------", "+cam 1");
			if (CameraActivity.isFlashOn == true) {
				setBackCameraFlashParameters(surfaceHolder);
				backFrontCamera.setBackgroundResource(R.drawable.front_cam);
			} else {
				setBackCameraParameters(surfaceHolder);
			}
			Toast.makeText(context,
							"your device does not have front camera",
							Toast.LENGTH_SHORT).show();
			setBackCameraParameters(surfaceHolder);
		} else if (numOfCam == 0) {

			Toast.makeText(context,
							"your device does not have camera",
							Toast.LENGTH_SHORT).show();
		}
		if (camera != null) {

			camera.startPreview();
		}

	}

	/**
	 * Flips CameraActivity.isFlashOn and reopens the same lens with the matching setter, updating
	 * the flash button image. Example: lens 1 with flash off opens index 1, applies
	 * setFrontCameraFlashParameter and sets isFlashOn to true. Without the flash feature only a
	 * toast is shown and the camera keeps running.
	 */
	public void flashLightOnOff() {
		if (context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA_FLASH)) {
			camera.stopPreview();
			camera.release();

			int numOfCam = Camera.getNumberOfCameras();

			if (numOfCam >= 2) {
				if (currentCameraId == 0) {
					currentCameraId = 0;
					camera = Camera.open(0);
					if (CameraActivity.isFlashOn == false) {
						setBackCameraFlashParameters(surfaceHolder);
						CameraActivity.isFlashOn = true;
						flashLytBtn.setBackgroundResource(R.drawable.flash_on);
					} else {

						setBackCameraParameters(surfaceHolder);
						CameraActivity.isFlashOn = false;
						flashLytBtn
										.setBackgroundResource(R.drawable.flash_off);
					}
				} else {
					currentCameraId = 1;
					camera = Camera.open(1);

					if (CameraActivity.isFlashOn == false) {

						setFrontCameraFlashParameter(surfaceHolder);
						CameraActivity.isFlashOn = true;
						flashLytBtn.setBackgroundResource(R.drawable.flash_on);
					} else {
						setFrontCameraParameters(surfaceHolder);
						CameraActivity.isFlashOn = false;
						flashLytBtn.setBackgroundResource(R.drawable.flash_off);

					}

				}
			} else if (numOfCam == 1) {
				currentCameraId = 0;
				camera = Camera.open(0);
				if (CameraActivity.isFlashOn == false) {

					setBackCameraFlashParameters(surfaceHolder);
					CameraActivity.isFlashOn = true;
					flashLytBtn.setBackgroundResource(R.drawable.flash_on);
				} else {
					setBackCameraParameters(surfaceHolder);
					CameraActivity.isFlashOn = false;
					flashLytBtn.setBackgroundResource(R.drawable.flash_off);
				}

			}
			camera.startPreview();
		} else {

			Toast.makeText(context,
							"your device is not flash enabled",
							Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reapplies the saved flash state without toggling it, by reopening the current lens and
	 * applying the flash setter; surfaceChanged calls it only when isFlashOn is true.
	 */
	public void flashLightOnResume() {

		int numOfCam = Camera.getNumberOfCameras();

		if (context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA_FLASH)) {
			camera.stopPreview();
			camera.release();

			if (numOfCam >= 2) {
				if (currentCameraId == 0) {
					currentCameraId = 0;
					camera = Camera.open(0);

					if (CameraActivity.isFlashOn == true) {
						setBackCameraFlashParameters(surfaceHolder);
						CameraActivity.isFlashOn = true;
						flashLytBtn.setBackgroundResource(R.drawable.flash_on);
					}
				} else {
					currentCameraId = 1;
					camera = Camera.open(1);

					if (CameraActivity.isFlashOn == true) {

						setFrontCameraFlashParameter(surfaceHolder);
						CameraActivity.isFlashOn = true;

					}

				}
			} else if (numOfCam == 1) {
				currentCameraId = 0;
				camera = Camera.open(0);
				if (CameraActivity.isFlashOn == true) {

					setBackCameraFlashParameters(surfaceHolder);
				} else {
					setBackCameraParameters(surfaceHolder);
				}
				setBackCameraParameters(surfaceHolder);
			}
			camera.startPreview();
		} else {

			Toast.makeText(context,
							"your device is not flash enabled",
							Toast.LENGTH_SHORT).show();
		}
	}

	public void setBackCameraFlashParameters(SurfaceHolder holder) {
		Parameters parameters = camera.getParameters();
		try {
			CameraActivity.flag = 0;
			if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				parameters.set("orientation", "portrait");
				camera.setDisplayOrientation(90);
				parameters.setRotation(90);

			}

			// FLASH_MODE_ON fires the flash at each takePicture rather than keeping it lit.
			parameters.setFlashMode(Parameters.FLASH_MODE_ON);
			camera.setParameters(parameters);
			try {
				// Blocks the calling thread for half a second between applying parameters and
				// attaching the display; an interrupt is only printed and the method continues.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			camera.setPreviewDisplay(holder);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void setFrontCameraFlashParameter(SurfaceHolder _holder) {
		Parameters parameters = camera.getParameters();

		try {
			if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {

				parameters.set("orientation", "portrait");
				camera.setDisplayOrientation(90);
				parameters.setRotation(270);

			}

			// A front lens without flash rejects FLASH_MODE_ON in setParameters, and the preview
			// display would then never be attached.
			if (parameters.getSupportedFlashModes() != null
					&& parameters.getSupportedFlashModes().contains(Parameters.FLASH_MODE_ON)) {
				parameters.setFlashMode(Parameters.FLASH_MODE_ON);
			}

			camera.setParameters(parameters);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			camera.setPreviewDisplay(_holder);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Needed after a capture, because the preview stops once takePicture runs.
	 */
	public void previewStart() {
		camera.startPreview();
	}
	
	/**
	 * Only the JPEG callback is passed; the shutter and raw callbacks are null.
	 */
	public void takePicture(PictureCallback _picture){
		 camera.takePicture(null, null, _picture);
	}

}
