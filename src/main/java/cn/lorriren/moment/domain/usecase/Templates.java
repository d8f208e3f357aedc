/*
 * Holds the SQL that turns rows of a MomentAsset photo table into themed collections, each with a
 * title, an id and a type code. Each SqlTemplate bundles five statements and a trailing 0. The
 * statements are: a create that copies the qualifying assets into a temp table named
 * momentAssetTable; a query that picks the group keys; an asset query that takes those keys as ?1,
 * ?2 and ?3 and orders assets by score; a select that builds the title, id and type; and a drop of
 * the temp table. Every template keeps only rows with score > -1, both sides at least 1080, and
 * width/height and height/width at most 4, then adds its own tag, time and place filters. Every
 * template creates a temp table with the same name and no IF NOT EXISTS, so each create must be
 * followed by its drop before the next template's create. The festival templates also need the
 * DbFestival temp table, built by createFestivalTable and filled by insert, on the same
 * connection.
 */
package cn.lorriren.moment.domain.usecase;

import cn.lorriren.moment.domain.entity.SqlTemplate;

/**
 * Only static constants and a main method, so nothing here needs an instance.
 */
public class Templates {
    /**
     * Photos from the last 100 days, grouped by the strftime('%W') week number, which counts weeks
     * starting on Monday. For a Wednesday photo, 'weekday 0' moves forward to the next Sunday and
     * '-7 day' goes back to the Sunday before the week, while '-1 day' gives the Saturday at its
     * end. A Sunday photo stays put under 'weekday 0', so it gets the same Sunday and Saturday as
     * the rest of its Monday-to-Sunday week. %W has no year, but no two weeks in a 100-day window
     * share a number. Only the three newest weeks with more than 5 assets are kept.
     */
    public static final SqlTemplate Recent_week = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset " +
                    "where score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and hasTagText = 0 and hasTagCartoon = 0 "+
                    "and date(creationTime) > date('now', '-100 day') ",

            "select strftime('%W', creationTime) WeekNumber," +
                    "max(date(creationTime, 'weekday 0', '-7 day')) WeekStart," +
                    "max(date(creationTime, 'weekday 0', '-1 day')) WeekEnd " +
                    "from momentAssetTable group by WeekNumber " +
                    "having count(assetId) > 5 " +
                    "order by WeekStart desc limit 3",

                    "select assetId, ?2, ?3 from momentAssetTable " +
                    "where strftime('%W', creationTime) = ?1 " +
                    "order by score desc",

            "select ?2 || '-' || ?3 || '这周回忆' as title, 'recent_week_' || ?1 as id, 11 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * The group key is the plain 'YYYY-MM-DD' date. These strings sort in the same order as the
     * days, so the descending order with limit 3 yields the three most recent days that have more
     * than 5 assets. The same date is reused as ?1 in the asset filter, the title and the
     * 'recent_3day_' id.
     */
    public static final SqlTemplate Recent_day = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset where score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and hasTagText = 0 and hasTagCartoon = 0 "+
                    "and date(creationTime) > date('now', '-100 day') ",

            "select date(creationTime) as creationDate from momentAssetTable group by creationDate " +
                    "having count(assetId) > 5 " +
                    "order by creationDate desc limit 3",

            "select assetId from momentAssetTable where date(creationTime) = ?1 " +
                    "order by score desc",

            "select ?1 || '的回忆' as title, 'recent_3day_' || ?1 as id, 10 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * Keeps photos with hasMe = 1 from the last 1000 days. The grouping query groups by the
     * constant 0, so the whole table is one group: it returns a single row with dummy 0 when more
     * than 2 assets qualify, and no row otherwise. The asset query has no filter and returns every
     * qualifying asset by score, echoing ?1 back as dummy. With ?1 set to 0, the id is 'recent_0'.
     */
    public static final SqlTemplate Recent_7day = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset where score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and hasTagText = 0 and hasTagCartoon = 0 "+
                    "and date(creationTime) > date('now', '-1000 day') and hasMe = 1 ",

            "select 0 as dummy from momentAssetTable group by dummy " +
                    "having count(assetId) > 2 order by count(assetId) desc limit 1",

            "select assetId, ?1 as dummy from momentAssetTable " +
                    "order by score desc",

            "select '我的回忆' as title, 'recent_' || ?1 as id, 4 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * The inner join gives one row per asset and person, and rows with peopleType = 1 are dropped.
     * Up to 8 people with more than 2 assets are picked, those with the most assets first. The
     * asset query matches the name with IS rather than =, so a person with a null peopleName still
     * matches when ?2 is null. For the same reason, the title falls back to the peopleId in ?1
     * when ?2 is null.
     */
    public static final SqlTemplate my_friends = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset " +
                    "inner join AssetPeople on MomentAsset.assetId=AssetPeople.assetId " +
                    "where score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and hasTagText = 0 and hasTagCartoon = 0 "+
                    "and date(creationTime) > date('now', '-1000 day') and not peopleType = 1 and hasMe = 1 ",

            "select peopleId, peopleName from momentAssetTable group by peopleId " +
                    "having count(assetId) > 2 order by count(assetId) desc limit 8",

            "select assetId, ?2 from momentAssetTable " +
                    "where peopleId = ?1 and peopleName is ?2 " +
                    "order by score desc",

            "select '我和' || CASE WHEN ?2 is not null THEN ?2 ELSE ?1 END || '的回忆' as title, 'my_friends_' || ?1 as id, 2 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * Unlike most templates, this one does not exclude text or cartoon photos; instead it requires
     * at least one of the listed scene tags. It takes the last 30 days and rows with a non-null
     * city. Up to three cities with more than 5 assets are kept, the busiest first, and the city
     * name fills the title and the 'city_' id.
     */
    public static final SqlTemplate city = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset where score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and (hasTagBaby = 1 or hasTagBeach = 1 or hasTagBuilding = 1 or hasTagFlower = 1 or hasTagFood = 1 or hasTagGroup = 1 " +
                    "or hasTagHill = 1 or hasTagLake = 1 or hasTagNightscape = 1 or hasTagSelfie = 1 or hasTagSky = 1 or hasTagSunset = 1 or hasTagTree = 1) " +
                    "and date(creationTime) > date('now', '-30 day') and not city is null ",

            "select city from momentAssetTable group by city " +
                    "having count(assetId) > 5 order by count(assetId) desc limit 3",

            "select assetId from momentAssetTable where city = ?1 " +
                    "order by score desc",

            "select '在' || ?1 || '的回忆' as title, 'city_' || ?1 as id, 3 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * Keeps the last 30 days with a country set, excluding rows whose country is '中国'. For
     * non-null values, 'not country is' behaves like <>. Up to three countries with more than 5
     * assets are returned, the busiest first, and the title uses '精彩瞬间' instead of '回忆'.
     */
    public static final SqlTemplate country = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset where score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and hasTagText = 0 and hasTagCartoon = 0 "+
                    "and date(creationTime) > date('now', '-30 day') and not country is null and not country is '中国'",

            "select country from momentAssetTable group by country " +
                    "having count(assetId) > 5 order by count(assetId) desc limit 3",

            "select assetId from momentAssetTable where country = ?1 " +
                    "order by score desc",

            "select '在' || ?1 || '的精彩瞬间' as title, 'country_' || ?1 as id, 3 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * strftime('%w') gives '0' for Sunday and '6' for Saturday, so only weekend photos with a
     * scene tag taken since the fixed start date pass. The '%Y-%W' key puts a Saturday and the
     * following Sunday in the same Monday-based week, except when that weekend spans the new year,
     * where the two days get different %Y parts. With count > 0 and no limit, the query returns
     * every such weekend, the one with the most photos first.
     */
    public static final SqlTemplate travel_weekend = new SqlTemplate(

            "create temp table momentAssetTable as select * from MomentAsset where score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and (hasTagBeach = 1 or hasTagBuilding = 1 or hasTagFlower = 1 or hasTagHill = 1 " +
                    "or hasTagLake = 1 or hasTagNightscape = 1 or hasTagSky = 1 or hasTagSunset = 1 or hasTagTree = 1) and date(creationTime)>='2019-01-01' and " +
                    "(strftime('%w', creationTime)='0' or strftime('%w', creationTime)='6')",

            "select strftime('%Y-%W', creationTime) week from momentAssetTable " +
                    "group by week having count(assetId) > 0 order by count(assetId) desc",

            "select assetId from momentAssetTable where strftime('%Y-%W', creationTime) = ?1 " +
                    "order by score desc",

            "select '行走的力量；旅行的意义' as title, 'week_' || ?1 as id, 3 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * Keeps selfie-tagged photos from the last 3 days. Only the most recent day with more than 5
     * such photos is returned, so the result has at most one row. That date string is used
     * directly as the id, with no prefix.
     */
    public static final SqlTemplate me_3day = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset where score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and hasTagText = 0 and hasTagCartoon = 0 "+
                    "and hasTagSelfie = 1 and date(creationTime) > date('now', '-3 day')",

            "select date(creationTime) as createDate from momentAssetTable group by createDate " +
                    "having count(assetId) > 5 order by createDate desc limit 1",

            "select assetId from momentAssetTable where date(creationTime) = ?1 " +
                    "order by score desc",

            "select '自拍达人' as title, ?1 as id, 2 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * The grouping key and the asset filter use the same strftime('%Y-%m') expression, so they always
     * select the same rows.
     */
    public static final SqlTemplate me_monthly = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset where score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and hasTagText = 0 and hasTagCartoon = 0 "+
                 "and hasTagSelfie = 1 and date(creationTime) > date('now', '-1000 day')",

            "select strftime('%Y-%m', creationTime) as createMonth from momentAssetTable group by createMonth " +
                    "having count(assetId) > 5 " +
                    "order by createMonth desc limit 1",

            "select assetId from momentAssetTable where strftime('%Y-%m', creationTime) = ?1 " +
                    "order by score desc",

            "select '自拍达人' as title, ?1 as id, 2 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * Keeps group-tagged photos from the last 7 days, without the text and cartoon exclusions the
     * other templates apply. Only the newest day with more than 5 such photos becomes a
     * collection, and the date itself serves as the id.
     */
    public static final SqlTemplate group_7day = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset where score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and hasTagGroup = 1 and date(creationTime) > date('now', '-7 day')",

            "select date(creationTime) as createDate from momentAssetTable group by createDate " +
                    "having count(assetId) > 5 order by createDate desc limit 1",

            "select assetId from momentAssetTable where date(creationTime) = ?1 " +
                    "order by score desc",

            "select '和好友的欢乐时光' as title, ?1 as id, 2 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * Covers group-tagged photos from the last 1000 days, keyed by 'YYYY-MM' month. There is no
     * limit, so every month with more than 5 photos is returned, newest first. The same month
     * string feeds the asset filter and the id.
     */
    public static final SqlTemplate group_monthly = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset where score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and hasTagGroup = 1 and date(creationTime) > date('now', '-1000 day')",

            "select strftime('%Y-%m', creationTime) as createMonth from momentAssetTable group by createMonth " +
                    "having count(assetId) > 5 order by createMonth desc ",

            "select assetId from momentAssetTable where strftime('%Y-%m', creationTime) = ?1 " +
                    "order by score desc",

            "select '和好友的欢乐时光' as title, ?1 as id, 2 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );
    /**
     * Every statement here is the same as in me_monthly: selfie photos from the last 1000 days,
     * and only the newest month with more than 5 of them.
     */
    public static final SqlTemplate peoples = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset where score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and hasTagText = 0 and hasTagCartoon = 0 "+
                    "and hasTagSelfie = 1 and date(creationTime) > date('now', '-1000 day')",

            "select strftime('%Y-%m', creationTime) as createMonth from momentAssetTable group by createMonth " +
                    "having count(assetId) > 5 " +
                    "order by createMonth desc limit 1",

            "select assetId from momentAssetTable where strftime('%Y-%m', creationTime) = ?1 " +
                    "order by score desc",

            "select '自拍达人' as title, ?1 as id, 2 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * The join has no ON clause, so each asset is paired with every DbFestival row, and the WHERE
     * keeps pairs whose creation date falls between start and end, inclusive. Dates are compared
     * as 'YYYY-MM-DD' text, which orders them correctly. An asset inside two overlapping festival
     * ranges appears once for each festival. All rows of a group share one festival id, and id is
     * the primary key, so 'order by start' sorts festivals newest first.
     */
    public static final SqlTemplate festival = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset inner join DbFestival where (score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and " +
                    "(hasTagBeach = 1 or hasTagBuilding = 1 or hasTagFlower = 1 or hasTagHill = 1 " +
                    "or hasTagLake = 1 or hasTagNightscape = 1 or hasTagSky = 1 or hasTagSunset = 1 or hasTagTree = 1) and date(creationTime)>=DbFestival.start and date(creationTime)<=DbFestival.end)",
            "select id as festival from momentAssetTable group by festival " +
                    "having count(assetId) > 5 order by start desc ",
            "select assetId from momentAssetTable where id = ?1 " +
                    "order by score desc",
            "select '行走的力量，旅行的意义' as title, ?1 as id, 2 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * Same festival join as the festival template, but with group-tagged photos only and no
     * scene-tag requirement. The festival id, such as '2016_国庆节', is both the id and the start of
     * the title, giving '2016_国庆节小聚'.
     */
    public static final SqlTemplate group_festival = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset inner join DbFestival where (score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and " +
                    "hasTagGroup = 1 and date(creationTime)>=DbFestival.start and date(creationTime)<=DbFestival.end )",
            "select id as festival from momentAssetTable group by festival " +
                    "having count(assetId) > 5 order by start desc ",
            "select assetId from momentAssetTable where id = ?1 " +
                    "order by score desc",
            "select ?1 || '小聚' as title, ?1 as id, 2 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * Same weekend and '%Y-%W' keying as travel_weekend, but for group-tagged photos, with an
     * earlier fixed start date. The id also uses the 'week_' prefix, so a week chosen by both
     * templates gets the same id from each.
     */
    public static final SqlTemplate group_weekend = new SqlTemplate(
            "create temp table momentAssetTable as select * from MomentAsset where score > -1 and width >= 1080 and height >= 1080 and (width/height) <= 4 and (height/width) <= 4 and " +
                    "hasTagGroup = 1 and date(creationTime)>='2016-01-01' and " +
                    "(strftime('%w', creationTime)='0' or strftime('%w', creationTime)='6')",
            "select strftime('%Y-%W', creationTime) week from momentAssetTable " +
                    "group by week having count(assetId) > 0 order by count(assetId) desc",
            "select assetId from momentAssetTable where strftime('%Y-%W', creationTime) = ?1 " +
                    "order by score desc",
            "select '周末小聚' as title, 'week_' || ?1 as id, 3 as type",
            "DROP TABLE IF EXISTS momentAssetTable",
            0
    );

    /**
     * Defines the festival ranges used by the festival joins. Because it is a temp table, it is
     * visible only on the connection that created it, so it must be created there before those
     * templates run. The id is the primary key, so a duplicate id makes the insert fail.
     */
    public static final String createFestivalTable ="create temp table DbFestival(id text primary key not null," +
            "name text not null," +
            "year text not null," +
            "start text not null," +
            "end text not null);\n";

    /**
     * One multi-row insert into DbFestival; it needs createFestivalTable to have run first. Each
     * row gives an id of the form year_name, then the name, the year and inclusive start and end
     * dates, all as text. The join compares these dates with date(creationTime) as strings, so
     * they must stay in 'YYYY-MM-DD' form.
     */
    public static final String insert="insert into DbFestival values \n" +
            "('2009_元旦', '元旦', '2009', '2009-01-01', '2009-01-03'), \n" +
            "('2010_元旦', '元旦', '2010', '2010-01-01', '2010-01-03'), \n" +
            "('2011_元旦', '元旦', '2011', '2011-01-01', '2011-01-03'), \n" +
            "('2012_元旦', '元旦', '2012', '2012-01-01', '2012-01-03'), \n" +
            "('2013_元旦', '元旦', '2013', '2013-01-01', '2013-01-03'), \n" +
            "('2014_元旦', '元旦', '2014', '2014-01-01', '2014-01-01'), \n" +
            "('2015_元旦', '元旦', '2015', '2015-01-01', '2015-01-03'), \n" +
            "('2016_元旦', '元旦', '2016', '2016-01-01', '2016-01-03'), \n" +
            "('2017_元旦', '元旦', '2017', '2017-12-31', '2017-01-02'), \n" +
            "('2018_元旦', '元旦', '2018', '2018-12-30', '2018-01-01'), \n" +
            "('2019_元旦', '元旦', '2019', '2019-12-30', '2019-01-01'), \n" +
            "('2009_春节', '春节', '2009', '2009-01-25', '2009-01-31'), \n" +
            "('2010_春节', '春节', '2010', '2010-02-13', '2010-02-19'), \n" +
            "('2011_春节', '春节', '2011', '2011-02-02', '2011-02-08'), \n" +
            "('2012_春节', '春节', '2012', '2012-01-22', '2012-01-28'), \n" +
            "('2013_春节', '春节', '2013', '2013-02-09', '2013-02-15'), \n" +
            "('2014_春节', '春节', '2014', '2014-01-31', '2014-02-06'), \n" +
            "('2015_春节', '春节', '2015', '2015-02-18', '2015-02-24'), \n" +
            "('2016_春节', '春节', '2016', '2016-02-07', '2016-02-13'), \n" +
            "('2017_春节', '春节', '2017', '2017-01-27', '2017-02-02'), \n" +
            "('2018_春节', '春节', '2018', '2018-02-15', '2018-02-21'), \n" +
            "('2019_春节', '春节', '2019', '2019-02-04', '2019-02-10'), \n" +
            "('2009_清明节', '清明节', '2009', '2009-04-04', '2009-04-06'), \n" +
            "('2010_清明节', '清明节', '2010', '2010-04-03', '2010-04-05'), \n" +
            "('2011_清明节', '清明节', '2011', '2011-04-03', '2011-04-05'), \n" +
            "('2012_清明节', '清明节', '2012', '2012-04-02', '2012-04-04'), \n" +
            "('2013_清明节', '清明节', '2013', '2013-04-04', '2013-04-06'), \n" +
            "('2014_清明节', '清明节', '2014', '2014-04-05', '2014-04-07'), \n" +
            "('2015_清明节', '清明节', '2015', '2015-04-05', '2015-04-06'), \n" +
            "('2016_清明节', '清明节', '2016', '2016-04-02', '2016-04-04'), \n" +
            "('2017_清明节', '清明节', '2017', '2017-04-02', '2017-04-04'), \n" +
            "('2018_清明节', '清明节', '2017', '2017-04-05', '2017-04-07'), \n" +
            "('2019_清明节', '清明节', '2019', '2019-04-05', '2019-04-07'), \n" +
            "('2009_劳动节', '劳动节', '2009', '2009-05-01', '2009-05-03'), \n" +
            "('2010_劳动节', '劳动节', '2010', '2010-05-01', '2010-05-03'), \n" +
            "('2011_劳动节', '劳动节', '2011', '2011-04-30', '2011-05-02'), \n" +
            "('2012_劳动节', '劳动节', '2012', '2012-04-29', '2012-05-01'), \n" +
            "('2013_劳动节', '劳动节', '2013', '2013-04-29', '2013-05-01'), \n" +
            "('2014_劳动节', '劳动节', '2014', '2014-05-01', '2014-05-03'), \n" +
            "('2015_劳动节', '劳动节', '2015', '2015-05-01', '2015-05-03'), \n" +
            "('2016_劳动节', '劳动节', '2016', '2016-04-30', '2016-05-02'), \n" +
            "('2017_劳动节', '劳动节', '2017', '2017-04-29', '2017-05-01'), \n" +
            "('2018_劳动节', '劳动节', '2018', '2018-04-29', '2018-05-01'), \n" +
            "('2019_劳动节', '劳动节', '2019', '2019-05-01', '2019-05-04'), \n" +
            "('2009_端午节', '端午节', '2009', '2009-05-28', '2009-05-30'), \n" +
            "('2010_端午节', '端午节', '2010', '2010-06-14', '2010-06-16'), \n" +
            "('2011_端午节', '端午节', '2011', '2011-06-04', '2011-06-06'), \n" +
            "('2012_端午节', '端午节', '2012', '2012-06-22', '2012-06-24'), \n" +
            "('2013_端午节', '端午节', '2013', '2013-06-10', '2013-06-12'), \n" +
            "('2014_端午节', '端午节', '2014', '2014-05-31', '2014-06-02'), \n" +
            "('2015_端午节', '端午节', '2015', '2015-06-20', '2015-06-22'), \n" +
            "('2016_端午节', '端午节', '2016', '2016-06-09', '2016-06-11'), \n" +
            "('2017_端午节', '端午节', '2017', '2017-05-28', '2017-05-30'), \n" +
            "('2018_端午节', '端午节', '2018', '2018-06-16', '2018-06-18'), \n" +
            "('2019_端午节', '端午节', '2019', '2019-06-07', '2019-06-09'), \n" +
            "('2009_国庆节', '国庆节', '2009', '2009-10-01', '2009-10-08'), \n" +
            "('2010_国庆节', '国庆节', '2010', '2010-10-01', '2010-10-07'), \n" +
            "('2011_国庆节', '国庆节', '2011', '2011-10-01', '2011-10-07'), \n" +
            "('2012_国庆节', '国庆节', '2012', '2012-10-01', '2012-10-07'), \n" +
            "('2013_国庆节', '国庆节', '2013', '2013-10-01', '2013-10-07'), \n" +
            "('2014_国庆节', '国庆节', '2014', '2014-10-01', '2014-10-07'), \n" +
            "('2015_国庆节', '国庆节', '2015', '2015-10-01', '2015-10-07'), \n" +
            "('2016_国庆节', '国庆节', '2016', '2016-10-01', '2016-10-07'), \n" +
            "('2017_国庆节', '国庆节', '2017', '2017-10-01', '2017-10-08'), \n" +
            "('2018_国庆节', '国庆节', '2018', '2018-10-01', '2018-10-07'), \n" +
            "('2019_国庆节', '国庆节', '2018', '2018-10-01', '2018-10-07'), \n" +
            "('2009_中秋节', '中秋节', '2009', '2009-10-06', '2009-10-06'), \n" +
            "('2010_中秋节', '中秋节', '2010', '2010-09-22', '2010-09-24'), \n" +
            "('2011_中秋节', '中秋节', '2011', '2011-09-10', '2011-09-12'), \n" +
            "('2012_中秋节', '中秋节', '2012', '2012-09-30', '2012-09-30'), \n" +
            "('2013_中秋节', '中秋节', '2013', '2013-09-19', '2013-09-21'), \n" +
            "('2014_中秋节', '中秋节', '2014', '2014-09-06', '2014-09-08'), \n" +
            "('2015_中秋节', '中秋节', '2015', '2015-09-26', '2015-09-27'), \n" +
            "('2016_中秋节', '中秋节', '2016', '2016-09-15', '2016-09-17'), \n" +
            "('2017_中秋节', '中秋节', '2017', '2017-10-04', '2017-10-04'), \n" +
            "('2018_中秋节', '中秋节', '2018', '2018-09-22', '2018-09-24'), \n" +
            "('2019_中秋节', '中秋节', '2019', '2019-09-13', '2019-09-15') \n";
    /**
     * Prints the festival insert statement to standard output without touching any database, which
     * shows the full SQL text as it is assembled.
     */
    public static void main(String[] args){
        System.out.print(insert);
    }
}
