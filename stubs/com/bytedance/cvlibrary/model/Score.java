// Stand-in for the maker's CV engine image score (its native engine, which no registry serves):
// face, quality and sharpness scores.
package com.bytedance.cvlibrary.model;

public class Score {
    public float faceScore;
    public float qualityScore;
    public float sharpnessScore;
}
