/*
 * Holds run statistics shared by one CvStore. The increments are synchronized so concurrent bumps
 * are not lost. tagCount and classifiedCount are overwritten with the latest asset's numbers.
 * faceCount holds whatever running total the caller computes from getFaceCount plus the new faces.
 * Reads go straight to the volatile fields without locking, and reset zeroes every counter.
 */
package cn.lorriren.cv.domain.people.entity;

class MonitorCounter {
    private volatile int pornCount;
    private volatile int tagCount;
    private volatile int classifiedCount;
    private volatile int facedAssetCount;
    private volatile int faceCount;
    private volatile int bigBrotherCount;

    /**
     * Bumped once per frame the classifier flags.
     */
    synchronized void pornCountInc() {
        pornCount++;
    }

    synchronized void setTagCount(int tagCount) {
        this.tagCount = tagCount;
    }

    synchronized void setClassifiedCount(int classifiedCount) {
        this.classifiedCount = classifiedCount;
    }

    synchronized void facedAssetCountInc() {
        facedAssetCount++;
    }

    /**
     * Sets the value as given; the caller adds to the current total itself.
     */
    synchronized void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    synchronized void bigBotherCountInc() {
        bigBrotherCount++;
    }

    int getPornCount() {
        return pornCount;
    }

    int getTagCount() {
        return tagCount;
    }

    int getClassifiedCount() {
        return classifiedCount;
    }

    int getFacedAssetCount() {
        return facedAssetCount;
    }

    int getFaceCount() {
        return faceCount;
    }

    int getBigBrotherCount() {
        return bigBrotherCount;
    }

    /**
     * Clears all six counters; it does not take the lock.
     */
    void reset() {
        pornCount = 0;
        tagCount = 0;
        classifiedCount = 0;
        facedAssetCount = 0;
        faceCount = 0;
        bigBrotherCount = 0;
    }
}
