/*
 * Plain holder of a time span with start, end and highlight times and a float score.
 */
package cn.lorriren.cv.domain.people.entity;

public class VideoSummary {
    public int timeHighLight;
    public int timeStart;
    public int timeEnd;
    public float score;
}
