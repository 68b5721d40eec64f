package au.com.welvavan.evie.screens;

import java.io.Serializable;

/**
 * Class that is to hold image address and description
 * from the user's selected image.
 */
class ImageLogEntry implements Serializable {

    /**
     * Path and description are fixed at construction. A description edit is written to the JSON
     * log, not to this object.
     */
    final ImageLogFragment host;
    private String path;
    private String description;

    public ImageLogEntry(ImageLogFragment host, String path, String description) {
        this.host = host;
        this.path = path;
        this.description = description;
    }

    public String getPath() {
        return path;
    }

    public String getDescription() {
        return description;
    }
}
