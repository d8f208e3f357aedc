/*
 * Camera shot metadata. The constructor trims maker and model and turns null into an empty string,
 * so their @NonNull getters hold; isEmpty reports whether any usable value exists.
 */
package cn.lorriren.domain.core.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class Exif {
    @NonNull
    private String manufacturer;
    @NonNull
    private String model;
    private double fNumber;
    private String exposureTime;
    private long iso;
    private double focalLength;
    private int flash;

    public Exif(String maker, String model, double fNumber, String exposureTime, long iso, double focalLength) {
        // Trimming means a whitespace-only maker such as "  " becomes "", which isEmpty then
        // treats as missing.
        this.manufacturer = maker != null ? maker.trim() : "";
        this.model = model != null ? model.trim() : "";
        this.fNumber = fNumber;
        this.exposureTime = exposureTime;
        this.iso = iso;
        this.focalLength = focalLength;
    }

    @NonNull
    public String getManufacturer() {
        return manufacturer;
    }

    @NonNull
    public String getModel() {
        return model;
    }

    public double getFNumber() {
        return fNumber;
    }

    public String getExposureTime() {
        return exposureTime;
    }

    public long getIso() {
        return iso;
    }

    public double getFocalLength() {
        return focalLength;
    }

    public int getFlash() {
        return flash;
    }

    /**
     * True only when every text field is null or empty and every number is at most 0; e.g. new
     * Exif(null, " ", 0, null, 0, 0) is empty, while ISO 100 alone makes it non-empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(manufacturer) && TextUtils.isEmpty(model)
                && TextUtils.isEmpty(exposureTime) && fNumber <= 0 && iso <= 0
                && focalLength <= 0 && flash <= 0;
    }

    @Override
    public String toString() {
        return "Exif{" +
                "manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                ", fNumber=" + fNumber +
                ", exposureTime='" + exposureTime + '\'' +
                ", iso=" + iso +
                ", focalLength=" + focalLength +
                ", flash=" + flash +
                '}';
    }
}
