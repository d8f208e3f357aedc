/*
 * Holds fixed lookup tables from keys to lists of search words, keyed by tag id, asset-type code
 * and time string. The constructor fills all three maps once, and afterwards the getters only read
 * them. The tag lookup supplies the text of type-4 tag documents in CategorySearch.
 */
package cn.lorriren.searchdomain.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class Dictionary {

    /**
     * Keys are Long, so a lookup must box a long; an Integer key would never match, because
     * Long.equals rejects Integer.
     */
    private HashMap<Long, List<String>> tagDict = new HashMap<>();
    private HashMap<Integer, List<String>> assetTypeDict = new HashMap<>();
    private HashMap<String, List<String>> timeDict = new HashMap<>();

    @Inject
    public Dictionary() {
        putDict(tagDict, 6, "宝宝", "宝贝", "孩子", "小孩");
        putDict(tagDict, 25, "沙滩", "海滩");
        putDict(tagDict, 7, "建筑");
        putDict(tagDict, 31, "车", "汽车");
        putDict(tagDict, 19, "卡通", "漫画");
        putDict(tagDict, 12, "猫");
        putDict(tagDict, 13, "狗");
        putDict(tagDict, 28, "花");
        putDict(tagDict, 5, "食物", "美食");
        putDict(tagDict, 9, "合影", "合照", "合拍");
        putDict(tagDict, 24, "山");
        putDict(tagDict, 27, "室内");
        putDict(tagDict, 22, "湖");
        putDict(tagDict, 20, "夜景");
        putDict(tagDict, 71, "自拍");
        putDict(tagDict, 21, "天空");
        putDict(tagDict, 30, "雕像", "雕塑");
        putDict(tagDict, 26, "街道");
        putDict(tagDict, 23, "日落", "日出");
        putDict(tagDict, 11, "文本");
        putDict(tagDict, 29, "树木");
        putDict(tagDict, 33, "其他");
        putDict(tagDict, 70001, "收藏");
        putDict(tagDict, 70002, "自拍");
        // asset type
        putIntDict(assetTypeDict, 1, "照片", "图片", "相片", "image");
        putIntDict(assetTypeDict, 3, "视频", "video");
        putIntDict(assetTypeDict, 4, "视频", "video");
        // time handle
        putStringDict(timeDict, "元宵节", "元宵节", "正月十五");
    }

    /**
     * Copies the varargs into a new list and stores it only when at least one text was given. A
     * call with no texts therefore leaves the key absent, and its lookup returns null. A repeated
     * key replaces the earlier list.
     */
    private void putDict(HashMap<Long, List<String>> dict, long tagId, String... texts) {
        List<String> list = new ArrayList<>();
        for (String text : texts) {
            list.add(text);
        }
        if (list.size() > 0) {
            dict.put(tagId, list);
        }
    }

    private void putIntDict(HashMap<Integer, List<String>> dict, int intKey, String... texts) {
        List<String> list = new ArrayList<>();
        for (String text : texts) {
            list.add(text);
        }
        if (list.size() > 0) {
            dict.put(intKey, list);
        }
    }

    private void putStringDict(HashMap<String, List<String>> dict, String stringKey, String... texts) {
        List<String> list = new ArrayList<>();
        for (String text : texts) {
            list.add(text);
        }
        if (list.size() > 0) {
            dict.put(stringKey, list);
        }
    }

    public List<String> getPrimeNameByTag(long tagId) {
        // Returns the stored list itself rather than a copy, so a caller that changes it changes
        // later lookups. Returns null when the id is unmapped.
        return tagDict.get(tagId);
    }

    public List<String> getPrimeNameByAssetType(Integer assetType) {
        return assetTypeDict.get(assetType);
    }

    public List<String> getPrimeNameByTime(String time) {
        // Unlike the other getters, this one never returns null. An unmapped time comes back as a
        // one-element list of the input, so "xyz" gives ["xyz"].
        List<String> texts = timeDict.get(time);
        if (texts == null) {
            List<String> list = new ArrayList<>();
            list.add(time);
            return list;
        }
        return texts;
    }
}
