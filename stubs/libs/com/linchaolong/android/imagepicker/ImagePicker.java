/*
 * Stand-in for the ImagePicker library (com.linchaolong.android.imagepicker), which no registry
 * serves here: picks an image through the system's gallery (ACTION_PICK) or camera
 * (ACTION_IMAGE_CAPTURE) and hands its Uri to the Callback; with cropping on, the image is cropped
 * as CropImage.ActivityBuilder says and the cropped file's Uri follows. Only the members this app
 * calls.
 */
package com.linchaolong.android.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.linchaolong.android.imagepicker.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {

    private static final int REQUEST_GALLERY = 0x1A1;
    private static final int REQUEST_CAMERA = 0x1A2;

    public interface Callback {
        void cropConfig(CropImage.ActivityBuilder builder);

        void onPickImage(Uri imageUri);

        void onCropImage(Uri imageUri);
    }

    private String title;
    private boolean cropImage;
    private Callback callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startGallery(Activity activity, Callback callback) {
        this.callback = callback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_GALLERY);
    }

    public void startCamera(Activity activity, Callback callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA)
                || resultCode != Activity.RESULT_OK || data == null || callback == null)
            return;
        try {
            Uri picked = requestCode == REQUEST_GALLERY ? data.getData() : saveThumbnail(activity, data);
            if (picked == null)
                return;
            callback.onPickImage(picked);
            if (cropImage) {
                CropImage.ActivityBuilder builder = new CropImage.ActivityBuilder();
                callback.cropConfig(builder);
                callback.onCropImage(builder.crop(activity, picked));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Without an output Uri the camera answers with a small bitmap in the "data" extra. */
    private Uri saveThumbnail(Activity activity, Intent data) throws IOException {
        Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
        if (bitmap == null)
            return null;
        File file = File.createTempFile("camera", ".jpg", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
