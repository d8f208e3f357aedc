/*
 * Mutable holder for per-asset computed scores and flags; every value starts at 0 or false until
 * the setters run.
 */
package cn.lorriren.domain.core.entity;

public class CvInfo {
    private float faceScore = 0;
    private float qualityScore = 0;
    private float sharpnessScore = 0;
    private float totalScore = 0;
    private boolean isPorn = false;
    private boolean hasBigBrother = false;
    /**
     * Stays 0 until setSimilarId is called.
     */
    private int similarId = 0;

    /**
     * Equal to the 0 that every score starts at, so a score that was never set reads as
     * INVALID_SCORE.
     */
    public static final long INVALID_SCORE = 0;

    /**
     * The argument order is total, face, quality, sharpness, which differs from the field
     * declaration order; swapped arguments silently misassign scores.
     */
    public void setScores(float total, float face, float quality, float sharpness) {
        totalScore = total;
        faceScore = face;
        qualityScore = quality;
        sharpnessScore = sharpness;
    }

    public void setPorn(boolean porn) {
        isPorn = porn;
    }

    public void setHasBigBrother(boolean hasBigBrother) {
        this.hasBigBrother = hasBigBrother;
    }

    public float getFaceScore() {
        return faceScore;
    }

    public float getQualityScore() {
        return qualityScore;
    }

    public float getSharpnessScore() {
        return sharpnessScore;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public boolean isPorn() {
        return isPorn;
    }

    public void setSimilarId(int similarId) {
        this.similarId = similarId;
    }

    public int getSimilarId() {
        return similarId;
    }

    public boolean isHasBigBrother() {
        return hasBigBrother;
    }
}
