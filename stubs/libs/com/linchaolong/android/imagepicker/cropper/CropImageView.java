/*
 * Stand-in for the ImagePicker library's cropper (com.linchaolong.android.imagepicker.cropper),
 * which no registry serves here: the crop options the app names.
 */
package com.linchaolong.android.imagepicker.cropper;

public class CropImageView {

    public enum Guidelines {
        ON_TOUCH
    }

    public enum CropShape {
        RECTANGLE
    }
}
