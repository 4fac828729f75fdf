package com.app.childrenday.photo.stamp.help;

import java.io.Serializable;

/**
 * One stamp picture of the grid; Serializable because the list travels as an Intent extra.
 */
public class Gridhelp implements Serializable {
    /**
     * The picture's url, which ImageAdapter loads through Picasso.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
