package com.briteza;

/**
 * One grid cell: the image URL and the caption shown under it.
 */
public class ImageItem {
    private String image;
    private String title;

    /**
     * Both fields are set only here, so an item never changes.
     */
    public ImageItem(String image, String title) {
        this.image = image;
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
