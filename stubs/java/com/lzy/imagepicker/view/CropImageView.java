// Stand-in for the image picker library's CropImageView (com.lzy.imagepicker.view): only its
// crop Style, which the app passes to ImagePicker.setStyle.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
