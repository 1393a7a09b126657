package com.midario.game.entities;

import java.io.Serializable;

/**
 * One row of the settings list, stored in the SETTINGS file.
 */
public class SettingsEntity implements Serializable{
    private String title;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
