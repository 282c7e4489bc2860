// Stands in for com.matisse.entity.CaptureStrategy of the Matisse picker library, which is not
// served here: where a photo taken from the picker would be stored.
package com.matisse.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    /**
     * @param isPublic  whether the photo goes to the public pictures folder
     * @param authority the FileProvider authority the photo's Uri is made with
     */
    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
