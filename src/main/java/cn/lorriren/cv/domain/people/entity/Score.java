/*
 * Holds the face, quality and sharpness scores of an asset together with a total. The three-part
 * factory derives the total from the parts. The one-argument factory sets only the total and
 * leaves the three parts at 0.
 */
package cn.lorriren.cv.domain.people.entity;

public class Score {
    public float faceScore;

    public float qualityScore;

    public float sharpnessScore;

    public float totalScore;

    public static Score create(float faceScore, float qualityScore, float sharpnessScore) {
        Score score = new Score();
        score.faceScore = faceScore;
        score.qualityScore = qualityScore;
        score.sharpnessScore = sharpnessScore;
        // Quality carries the most weight. For example, face 1.0, quality 0.5 and sharpness 0.2
        // give 0.08 + 0.325 + 0.054 = 0.459. The weights sum to 1, so parts that share a range
        // keep the total inside that range.
        score.totalScore = (float) (0.08 * faceScore + 0.65 * qualityScore + 0.27 * sharpnessScore);
        return score;
    }

    public static Score create(float totalScore) {
        Score score = new Score();
        score.totalScore = totalScore;
        return score;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("Score{");
        sb.append("faceScore=").append(faceScore);
        sb.append(", qualityScore=").append(qualityScore);
        sb.append(", sharpnessScore=").append(sharpnessScore);
        sb.append(", totalScore=").append(totalScore);
        sb.append('}');
        return sb.toString();
    }
}
