/*
 * Turns the bytes of a captured frame into a bitmap, corrects its orientation off the UI thread
 * and hands the result back to the activity. takePickture shows a blocking progress dialog,
 * decodes the bytes and starts BackGroundTask, whose onPostExecute dismisses that dialog, restarts
 * the preview and passes the bitmap on. imageManipulation reads the static CameraActivity.flag,
 * which Preview sets, to decide on mirroring, and the constructor's manufacturer and model strings
 * to decide on rotation.
 */
package com.camera.utils;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.jpm.utils.BitmapUtils;
import com.calbetia.sketch.paper.designer.CameraActivity;
import com.utils.Debug;

public class PicktureTaken {
	String TAG = "PictureTaken";
	Preview cameraPreview;
	Bitmap cameraImage;
	ProgressDialog progressDialog;
	CameraActivity activity;
	String model, manufacturer;

	public PicktureTaken(CameraActivity _activity, Preview preview,
			String manufacture, String model) {
		activity = _activity;
		cameraPreview = preview;
		this.model = model;
		this.manufacturer = manufacture;

		Debug.showLogWithCustomTag(TAG, "model-->", model);
		Debug.showLogWithCustomTag(TAG, "manufacture-->", manufacturer);
	}

	public void takePickture(byte[] data) {

		progressDialog = ProgressDialog.show(activity, "Loading",
				"please wait..", true);

		// Decoding runs here on the UI thread before the task starts; only the matrix transforms
		// run in the background.
		Bitmap cameraImage = BitmapUtils.decodeSampledBitmapFromByte(data, 600,
				600);
		BackGroundTask backgroundTask = new BackGroundTask();
		backgroundTask.execute(cameraImage);
	}

	public void saveCameraImage() {
		cameraPreview.previewStart();
	}

	private class BackGroundTask extends
					AsyncTask<Bitmap, Integer, Bitmap> {
		@Override
		protected Bitmap doInBackground(Bitmap... cameraImage) {
			cameraImage[0]=imageManipulation(cameraImage[0]);
			return cameraImage[0];
		}

		@Override
		protected void onPostExecute(Bitmap image) {
			// Runs on the UI thread, so the activity can be called directly. This sets the outer
			// field, because the local in takePickture shadows it. The dialog covers the work until
			// here.
			progressDialog.dismiss();
			cameraImage=image;
			activity.startPreview();
			activity.imageCapturedMove(cameraImage);
			super.onPostExecute(image);
		}
	}

	/**
	 * Returns the input unchanged when no branch matches, or when a createBitmap call throws,
	 * since the catch only prints the trace.
	 */
	private Bitmap imageManipulation(Bitmap _cameraImage) {
		Matrix matrix = new Matrix();

		Debug.showLogWithCustomTag(TAG, "in image Manipulation");
		try {
			if (CameraActivity.flag == 1) {// selfy
				// Row-major 3x3 affine matrix that negates x, flipping the image left to right.
				float[] mirrorY = { -1, 0, 0, 0, 1, 0, 0, 0, 1 };
				Matrix matrixMirrorY = new Matrix();
				matrixMirrorY.setValues(mirrorY);

				matrix.postConcat(matrixMirrorY);

				if (manufacturer.equals("samsung")
						|| (manufacturer.equals("LGE") && model
						.equals("LG-D802"))) {
					_cameraImage = Bitmap.createBitmap(_cameraImage, 0, 0, _cameraImage.getWidth(),
							_cameraImage.getHeight(), matrix, true);
					// setRotate replaces the mirror values rather than adding to them, so the
					// mirror is applied in its own createBitmap first and the rotation in a second
					// one, giving a mirrored image turned 90 degrees.
					matrix.setRotate(90);
					_cameraImage = Bitmap.createBitmap(_cameraImage, 0, 0, _cameraImage.getWidth(),
							_cameraImage.getHeight(), matrix, true);

					Debug.showLogWithCustomTag(TAG, "in samsung back");
				} else {
					_cameraImage = Bitmap.createBitmap(_cameraImage, 0, 0, _cameraImage.getWidth(),
							_cameraImage.getHeight(), matrix, true);
					Debug.showLogWithCustomTag(TAG, "else back");
				}

			} else if (manufacturer.equals("samsung")
					|| (manufacturer.equals("LGE") && model
					.equals("LG-D802"))) {
				matrix.setRotate(90);
				_cameraImage = Bitmap.createBitmap(_cameraImage, 0, 0, _cameraImage.getWidth(),
						_cameraImage.getHeight(), matrix, true);
				Debug.showLogWithCustomTag(TAG, "in samsung front");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return _cameraImage;
	}

}
