/*
 * Acts as the FaceDetectionListener for the camera given to its constructor. Each callback that
 * carries faces rewrites that camera's parameters, while a callback with none leaves them
 * untouched.
 */
package com.velmetec.jobmanagement.utils;

import android.content.Context;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Focuses and meters on the first face the camera detects. Face rects already use the camera area
 * range of -1000..1000, so they are passed on unchanged.
 */
public class CameraFaceUtil implements Camera.FaceDetectionListener {

	private Camera mCamera;

	public CameraFaceUtil(Camera camera, Context context) {
		this.mCamera = camera;
	}

	@Override
	public void onFaceDetection(Camera.Face[] faces, Camera camera) {
		if (faces == null || faces.length == 0) {
			return;
		}
		List<Camera.Area> areas = new ArrayList<>();
		// Only the first face is used. 1000 is the highest weight a camera area may have, and with
		// a single area the weight has nothing to be weighed against.
		areas.add(new Camera.Area(faces[0].rect, 1000));
		try {
			Camera.Parameters params = mCamera.getParameters();
			// A camera reports 0 when it supports no such areas, so each list is set only where it
			// is supported.
			if (params.getMaxNumFocusAreas() > 0) {
				params.setFocusAreas(areas);
			}
			if (params.getMaxNumMeteringAreas() > 0) {
				params.setMeteringAreas(areas);
			}
			mCamera.setParameters(params);
		} catch (Exception ex) {
			// A failed read or write of the parameters is logged, and that callback's face is
			// ignored.
			LogUtil.e("CameraFaceUtil", "onFaceDetection", ex);
		}
	}
}
