package com.elveza.www.domain;

import java.util.List;

/**
 * A mutable group of images with public fields. count starts at 0 and is not tied to the size of
 * imageList, which is null until assigned.
 */
public class ImageBucket{
    public int count = 0;
    public String bucketName;
    public boolean selected = false;
    public List<ImageItem> imageList;
}
