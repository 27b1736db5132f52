/*
 * Lists upload categories, each tagged with a fixed label string that names a service
 * implementation class.
 */
package com.landetor.tunefortwo.entity;

public enum FileType {
    PROFILE("ProfileFileServiceImpl"),
    BIN("BinFileServiceImpl"),
    CLIP("ClipFileServiceImpl"),
    INSTRUMENT("InstrumentFileServiceImpl"),
    PAYMENT("PaymentFileServiceImpl"),
    REVIEW("ReviewFileServiceImpl"),

    WELCOMEVIDEO("WelcomeVideoFileServiceImpl");

    /**
     * Set once for each constant by the constructor.
     */
    public final String label;

    FileType(String label) {
        this.label = label;
    }

}
