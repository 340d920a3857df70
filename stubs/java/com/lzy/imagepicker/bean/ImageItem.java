// Stand-in for the image picker library's ImageItem (com.lzy.imagepicker.bean): one picture on
// the phone, returned in the picker's result.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
}
