/*
 * Stand-in for the ImagePicker library's cropper (com.linchaolong.android.imagepicker.cropper),
 * which no registry serves here: the crop settings and the crop itself, done without a screen (a
 * centred rectangle of the fixed aspect ratio, written in the output format and quality to the
 * cache folder). Touch settings and guidelines are kept and have no screen to apply to.
 */
package com.linchaolong.android.imagepicker.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImage {

    public static class ActivityBuilder {

        private boolean multiTouchEnabled;
        private CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private int quality = 90;
        private boolean fixAspectRatio;
        private int aspectX = 1;
        private int aspectY = 1;

        public ActivityBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            this.multiTouchEnabled = multiTouchEnabled;
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        public ActivityBuilder setCropShape(CropImageView.CropShape cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        /** Crops the image at source and returns the cropped file's Uri. */
        public Uri crop(Context context, Uri source) throws IOException {
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null)
                throw new IOException("not an image: " + source);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (fixAspectRatio) {
                if (width * aspectY > height * aspectX)
                    width = Math.max(1, height * aspectX / aspectY);
                else
                    height = Math.max(1, width * aspectY / aspectX);
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            File file = File.createTempFile("crop", format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg",
                    context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(format, quality, out);
            }
            return Uri.fromFile(file);
        }
    }
}
