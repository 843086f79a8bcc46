/*
 * Holds one mod entry of the remote config as an immutable value: every field is set once in the
 * constructor and read back through getters. The getters return the stored values unchanged, so
 * whatever the config loader passes in, null included, reaches the list and the screens as given.
 */
package com.taltavex.pixelmonmods.utility;

/**
 * One mod of the config: index is its place in GlobalVariable.mods_list, content_type is
 * "Premium", "lock" or a free type.
 */
public class ModModel {
    private final int index;
    private final String title;
    private final String description;
    private final String image;
    private final String mod_url;
    private final String content_type;

    public ModModel(int index, String title, String description, String image, String mod_url, String content_type) {
        this.index = index;
        this.title = title;
        this.description = description;
        this.image = image;
        this.mod_url = mod_url;
        this.content_type = content_type;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getMod_url() {
        return mod_url;
    }

    public String getContent_type() {
        return content_type;
    }
}
