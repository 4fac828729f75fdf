package com.app.childrenday.photo.stamp.help;

/**
 * One saved photo: the path of its file.
 */
public class ImgItem {
    /**
     * The file's path, which ViewAdapter decodes for its page.
     */
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
