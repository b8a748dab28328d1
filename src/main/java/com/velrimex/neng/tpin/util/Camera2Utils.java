/*
 * Drives the back camera through camera2. initCamera starts a background handler thread and opens
 * the camera once the TextureView's surface exists, and onOpened builds a capture session over
 * both the preview surface and a JPEG ImageReader. Configuring the session starts the repeating
 * preview. photograph sends one still request to the reader, whose listener writes the JPEG and
 * reports its path on the UI thread. flashOn and destroyed are shared by these callbacks, and
 * destroy closes everything.
 */
package com.velrimex.neng.tpin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

/** Back camera preview in a TextureView (camera2), flash and JPEG capture into the app's files dir. */
public class Camera2Utils {
    public interface TakePhotoListener {
        void savePicture(String picturePath);
    }

    private final Activity activity;
    private final TextureView textureView;
    private TakePhotoListener listener;
    /**
     * Thread for every camera callback and for writing photos. It is created in initCamera, so
     * destroy must not run before that.
     */
    private Handler handler;
    private CameraDevice camera;
    private CameraCaptureSession session;
    private Surface preview;
    private ImageReader imageReader;
    private int sensorOrientation;
    /**
     * Remembered so that a session created later, and every new request, use the last chosen flash
     * state.
     */
    private boolean flashOn;
    /**
     * Set by destroy and checked by the asynchronous callbacks, which may still arrive afterwards.
     */
    private boolean destroyed;

    public Camera2Utils(Activity activity, TextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        this.listener = listener;
    }

    public void initCamera() {
        // Each call starts another thread and destroy quits only the latest, so one call per
        // instance keeps them paired.
        HandlerThread thread = new HandlerThread("camera2");
        thread.start();
        handler = new Handler(thread.getLooper());
        // When the surface already exists no availability callback will come, so the camera opens
        // now.
        if (textureView.isAvailable()) {
            openCamera();
            return;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        if (destroyed) return;
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                // Only the first back-facing camera is used; with none, nothing opens and no error
                // is reported.
                if (characteristics.get(CameraCharacteristics.LENS_FACING) != CameraCharacteristics.LENS_FACING_BACK) continue;
                sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                // The largest photo; the preview buffers get the camera's nearest size up to 1080p.
                Size[] sizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(ImageFormat.JPEG);
                // Sizes are compared by pixel area, e.g. 4000x3000 (12,000,000) beats 3840x2160
                // (8,294,400).
                Size photo = Collections.max(Arrays.asList(sizes),
                        (a, b) -> a.getWidth() * a.getHeight() - b.getWidth() * b.getHeight());
                preview = new Surface(textureView.getSurfaceTexture());
                // Up to two captured JPEGs can be held at once, and savePicture closes each one it
                // takes.
                imageReader = ImageReader.newInstance(photo.getWidth(), photo.getHeight(), ImageFormat.JPEG, 2);
                imageReader.setOnImageAvailableListener(this::savePicture, handler);
                manager.openCamera(id, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice device) {
                        camera = device;
                        // destroy may have run while the camera was opening; in that case the new
                        // device is closed at once instead of starting a preview.
                        if (destroyed) device.close();
                        else startPreview();
                    }

                    @Override
                    public void onDisconnected(CameraDevice device) {
                        device.close();
                    }

                    @Override
                    public void onError(CameraDevice device, int error) {
                        device.close();
                    }
                }, handler);
                return;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void startPreview() {
        try {
            // Both surfaces must be in the session, since later requests may only target surfaces
            // configured here.
            camera.createCaptureSession(Arrays.asList(preview, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    session = captureSession;
                    // The preview starts here through flash, which also applies a flash state
                    // chosen before the session existed.
                    flash(flashOn);
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                }
            }, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /** The flash stays lit (torch) while on, for the preview and the photo. */
    public void flash(boolean on) {
        flashOn = on;
        if (session == null || destroyed) return;
        try {
            // Requests are immutable, so a flash change builds a new repeating preview request
            // that replaces the old one.
            session.setRepeatingRequest(request(CameraDevice.TEMPLATE_PREVIEW, preview), null, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    public void photograph() {
        // Does nothing until the session is configured, and again after destroy clears it.
        if (session == null) return;
        try {
            session.capture(request(CameraDevice.TEMPLATE_STILL_CAPTURE, imageReader.getSurface()), null, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private CaptureRequest request(int template, Surface target) throws CameraAccessException {
        CaptureRequest.Builder builder = camera.createCaptureRequest(template);
        builder.addTarget(target);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        // Torch rather than a single burst, so the light is the same in the preview and the still.
        builder.set(CaptureRequest.FLASH_MODE, flashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        builder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
        return builder.build();
    }

    private void savePicture(ImageReader reader) {
        // Named by the current time in millis, in the app's internal files dir.
        File file = new File(activity.getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        byte[] bytes;
        // The bytes are copied out before the image closes, which also frees its slot in the
        // reader.
        try (Image image = reader.acquireNextImage()) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
        }
        if (FileIOUtils.writeFileFromBytesByStream(file, bytes)) {
            activity.runOnUiThread(() -> {
                // Checked on the UI thread because destroy can run between the write and this
                // post. The listener must have been set by then.
                if (!destroyed) listener.savePicture(file.getAbsolutePath());
            });
        }
    }

    /** Closing the camera also closes its session. */
    public void destroy() {
        // Set first, so callbacks already queued see it.
        destroyed = true;
        if (camera != null) camera.close();
        if (imageReader != null) imageReader.close();
        // quitSafely still runs messages already due, which is why those callbacks check
        // destroyed.
        handler.getLooper().quitSafely();
        // Cleared so photograph returns early; the session itself closes with the camera.
        session = null;
    }
}
