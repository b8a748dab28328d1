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
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Back camera preview in a TextureView (camera2), flash and JPEG capture into the app's files dir.
 */
public class Camera2Utils {
    public interface TakePhotoListener {
        void savePicture(String picturePath);
    }

    private final Activity activity;
    private final TextureView textureView;
    private TakePhotoListener listener;
    private HandlerThread thread;
    private Handler handler;
    private CameraDevice camera;
    private CameraCaptureSession session;
    private CaptureRequest.Builder previewBuilder;
    private ImageReader imageReader;
    private int sensorOrientation;
    private boolean flashOn;
    private boolean destroyed;

    public Camera2Utils(Activity activity, TextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        this.listener = listener;
    }

    public void initCamera() {
        thread = new HandlerThread("camera2");
        thread.start();
        handler = new Handler(thread.getLooper());
        if (textureView.isAvailable()) {
            openCamera();
        } else {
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
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        if (destroyed) return;
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_BACK) continue;
                Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                sensorOrientation = orientation == null ? 90 : orientation;
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                Size photoSize = new Size(1920, 1080);
                Size previewSize = photoSize;
                if (map != null) {
                    Comparator<Size> byArea = Comparator.comparingLong(s -> (long) s.getWidth() * s.getHeight());
                    photoSize = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), byArea);
                    previewSize = Arrays.stream(map.getOutputSizes(SurfaceTexture.class))
                            .filter(s -> s.getWidth() <= 1920 && s.getHeight() <= 1080).max(byArea).orElse(previewSize);
                }
                textureView.getSurfaceTexture().setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                imageReader = ImageReader.newInstance(photoSize.getWidth(), photoSize.getHeight(), ImageFormat.JPEG, 2);
                imageReader.setOnImageAvailableListener(this::savePicture, handler);
                manager.openCamera(id, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(CameraDevice cameraDevice) {
                        if (destroyed) {
                            cameraDevice.close();
                            return;
                        }
                        camera = cameraDevice;
                        startPreview();
                    }

                    @Override
                    public void onDisconnected(CameraDevice cameraDevice) {
                        cameraDevice.close();
                        camera = null;
                    }

                    @Override
                    public void onError(CameraDevice cameraDevice, int error) {
                        cameraDevice.close();
                        camera = null;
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
            Surface surface = new Surface(textureView.getSurfaceTexture());
            previewBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(surface);
            camera.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession captureSession) {
                    if (camera == null) return;
                    session = captureSession;
                    repeatPreview();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession captureSession) {
                }
            }, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void repeatPreview() {
        try {
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            previewBuilder.set(CaptureRequest.FLASH_MODE, flashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            session.setRepeatingRequest(previewBuilder.build(), null, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The flash stays lit (torch) while on, for the preview and the photo.
     */
    public void flash(boolean on) {
        flashOn = on;
        if (session != null) repeatPreview();
    }

    public void photograph() {
        if (session == null) return;
        try {
            CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            builder.set(CaptureRequest.FLASH_MODE, flashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            builder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation);
            session.capture(builder.build(), null, handler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void savePicture(ImageReader reader) {
        File file = new File(activity.getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (Image image = reader.acquireNextImage(); FileOutputStream out = new FileOutputStream(file)) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            out.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        activity.runOnUiThread(() -> {
            if (listener != null && !destroyed) listener.savePicture(file.getAbsolutePath());
        });
    }

    public void destroy() {
        destroyed = true;
        if (session != null) session.close();
        if (camera != null) camera.close();
        if (imageReader != null) imageReader.close();
        if (thread != null) thread.quitSafely();
        session = null;
        camera = null;
        imageReader = null;
    }
}
