/*
 * Describes one media asset as a Room table row: its id, creation time, MIME type, size, score,
 * location and a set of boolean flags, with a readable dump in toString. Room indexes creationTime
 * and uses assetId as the primary key. The peoples list is marked @Ignore, so it lives only in
 * memory.
 */
package cn.lorriren.moment.domain.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

@Entity(
        indices = {
                @Index(value = "creationTime"),
        }
)
public class MomentAsset {
    // Must be non-null and unique; @NonNull makes Room declare the column NOT NULL.
    @NonNull
    @PrimaryKey
    public String assetId;

    public OffsetDateTime creationTime;

    public String mime;

    public int width;

    public int height;

    public float score;

    // Room neither stores nor loads this list, so an asset read from the database starts with the
    // empty list created here.
    @Ignore
    public List<AssetPeople> peoples = new ArrayList<>();

    public String country;
    public String province;
    public String city;

    public boolean hasMe;

    public boolean hasTagBaby;
    public boolean hasTagSelfie;
    public boolean hasTagFlower;
    public boolean hasTagCat;
    public boolean hasTagDog;
    public boolean hasTagFood;

    public boolean hasTagCartoon;
    public boolean hasTagScreenshot;
    public boolean hasTagText;
    public boolean hasTagBigFace;
    public boolean hasTagIdCard;
    public boolean hasTagBankCard;

    public boolean hasTagBeach;
    public boolean hasTagHill;
    public boolean hasTagSky;
    public boolean hasTagLake;
    public boolean hasTagTree;

    public boolean hasTagSunset;
    public boolean hasTagNightscape;
    public boolean hasTagBuilding;
    public boolean hasTagStreet;
    public boolean hasTagStatue;

    public boolean hasTagIndoor;
    public boolean hasTagCar;

    public boolean hasTagOther;
    public boolean hasTagGroup;

    @Override
    public String toString() {
        String time = "";
        // A null creationTime or a formatting failure is caught and its stack trace printed, and
        // the time then prints as an empty string.
        try {
            time = creationTime.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Prints the flags in alphabetical order with hasTagOther last. The screenshot, big-face,
        // ID-card and bank-card flags and the peoples list are not printed.
        return "assetId:" + assetId + "|mime:" + mime + "|creationTime:" + time + "|width:" + width +
                "|height:" + height + "|score:" + score +
                "|country:" + country + "|province:" + province + "|city:" + city +
                "|hasMe:"+hasMe+
                "|hasTagBaby:"+hasTagBaby+
                "|hasTagBeach:"+hasTagBeach+
                "|hasTagBuilding:"+hasTagBuilding+
                "|hasTagCar:"+hasTagCar+
                "|hasTagCartoon:"+hasTagCartoon+
                "|hasTagCat:"+hasTagCat+
                "|hasTagDog:"+hasTagDog+
                "|hasTagFlower:"+hasTagFlower+
                "|hasTagFood:"+hasTagFood+
                "|hasTagGroup:"+hasTagGroup+
                "|hasTagHill:"+hasTagHill+
                "|hasTagIndoor:"+hasTagIndoor+
                "|hasTagLake:"+hasTagLake+
                "|hasTagNightscape:"+hasTagNightscape+
                "|hasTagSelfie:"+hasTagSelfie+
                "|hasTagSky:"+hasTagSky+
                "|hasTagStatue:"+hasTagStatue+
                "|hasTagStreet:"+hasTagStreet+
                "|hasTagSunset:"+hasTagSunset+
                "|hasTagText:"+hasTagText+
                "|hasTagTree:"+hasTagTree+
                "|hasTagOther:"+hasTagOther;
    }
}
