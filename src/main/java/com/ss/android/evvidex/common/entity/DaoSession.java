package com.ss.android.evvidex.common.entity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig areaBeanDaoConfig;
    private final DaoConfig cityBeanDaoConfig;
    private final DaoConfig provinceBeanDaoConfig;
    private final DaoConfig videoUploadEntityDaoConfig;
    private final DaoConfig tCWelcomeResourceEntityDaoConfig;
    private final DaoConfig tCEpMomentEntityDaoConfig;
    private final DaoConfig searchHistoryDaoConfig;
    private final DaoConfig courseSearchHistoryDaoConfig;
    private final DaoConfig publishVideoDraftEntityDaoConfig;
    private final DaoConfig photographyCommentDraftEntityDaoConfig;
    private final DaoConfig welcomeImgEntityDaoConfig;
    private final DaoConfig welcomeImgTimingEntityDaoConfig;
    private final DaoConfig welcomeImgListEntityDaoConfig;

    private final AreaBeanDao areaBeanDao;
    private final CityBeanDao cityBeanDao;
    private final ProvinceBeanDao provinceBeanDao;
    private final VideoUploadEntityDao videoUploadEntityDao;
    private final TCWelcomeResourceEntityDao tCWelcomeResourceEntityDao;
    private final TCEpMomentEntityDao tCEpMomentEntityDao;
    private final SearchHistoryDao searchHistoryDao;
    private final CourseSearchHistoryDao courseSearchHistoryDao;
    private final PublishVideoDraftEntityDao publishVideoDraftEntityDao;
    private final PhotographyCommentDraftEntityDao photographyCommentDraftEntityDao;
    private final WelcomeImgEntityDao welcomeImgEntityDao;
    private final WelcomeImgTimingEntityDao welcomeImgTimingEntityDao;
    private final WelcomeImgListEntityDao welcomeImgListEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        areaBeanDaoConfig = daoConfigMap.get(AreaBeanDao.class).clone();
        areaBeanDaoConfig.initIdentityScope(type);

        cityBeanDaoConfig = daoConfigMap.get(CityBeanDao.class).clone();
        cityBeanDaoConfig.initIdentityScope(type);

        provinceBeanDaoConfig = daoConfigMap.get(ProvinceBeanDao.class).clone();
        provinceBeanDaoConfig.initIdentityScope(type);

        videoUploadEntityDaoConfig = daoConfigMap.get(VideoUploadEntityDao.class).clone();
        videoUploadEntityDaoConfig.initIdentityScope(type);

        tCWelcomeResourceEntityDaoConfig = daoConfigMap.get(TCWelcomeResourceEntityDao.class).clone();
        tCWelcomeResourceEntityDaoConfig.initIdentityScope(type);

        tCEpMomentEntityDaoConfig = daoConfigMap.get(TCEpMomentEntityDao.class).clone();
        tCEpMomentEntityDaoConfig.initIdentityScope(type);

        searchHistoryDaoConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryDaoConfig.initIdentityScope(type);

        courseSearchHistoryDaoConfig = daoConfigMap.get(CourseSearchHistoryDao.class).clone();
        courseSearchHistoryDaoConfig.initIdentityScope(type);

        publishVideoDraftEntityDaoConfig = daoConfigMap.get(PublishVideoDraftEntityDao.class).clone();
        publishVideoDraftEntityDaoConfig.initIdentityScope(type);

        photographyCommentDraftEntityDaoConfig = daoConfigMap.get(PhotographyCommentDraftEntityDao.class).clone();
        photographyCommentDraftEntityDaoConfig.initIdentityScope(type);

        welcomeImgEntityDaoConfig = daoConfigMap.get(WelcomeImgEntityDao.class).clone();
        welcomeImgEntityDaoConfig.initIdentityScope(type);

        welcomeImgTimingEntityDaoConfig = daoConfigMap.get(WelcomeImgTimingEntityDao.class).clone();
        welcomeImgTimingEntityDaoConfig.initIdentityScope(type);

        welcomeImgListEntityDaoConfig = daoConfigMap.get(WelcomeImgListEntityDao.class).clone();
        welcomeImgListEntityDaoConfig.initIdentityScope(type);

        areaBeanDao = new AreaBeanDao(areaBeanDaoConfig, this);
        cityBeanDao = new CityBeanDao(cityBeanDaoConfig, this);
        provinceBeanDao = new ProvinceBeanDao(provinceBeanDaoConfig, this);
        videoUploadEntityDao = new VideoUploadEntityDao(videoUploadEntityDaoConfig, this);
        tCWelcomeResourceEntityDao = new TCWelcomeResourceEntityDao(tCWelcomeResourceEntityDaoConfig, this);
        tCEpMomentEntityDao = new TCEpMomentEntityDao(tCEpMomentEntityDaoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryDaoConfig, this);
        courseSearchHistoryDao = new CourseSearchHistoryDao(courseSearchHistoryDaoConfig, this);
        publishVideoDraftEntityDao = new PublishVideoDraftEntityDao(publishVideoDraftEntityDaoConfig, this);
        photographyCommentDraftEntityDao = new PhotographyCommentDraftEntityDao(photographyCommentDraftEntityDaoConfig, this);
        welcomeImgEntityDao = new WelcomeImgEntityDao(welcomeImgEntityDaoConfig, this);
        welcomeImgTimingEntityDao = new WelcomeImgTimingEntityDao(welcomeImgTimingEntityDaoConfig, this);
        welcomeImgListEntityDao = new WelcomeImgListEntityDao(welcomeImgListEntityDaoConfig, this);

        registerDao(AddressBean.class, areaBeanDao);
        registerDao(AddressBean.class, cityBeanDao);
        registerDao(AddressBean.class, provinceBeanDao);
        registerDao(VideoUploadEntity.class, videoUploadEntityDao);
        registerDao(TCWelcomeResourceEntity.class, tCWelcomeResourceEntityDao);
        registerDao(TCEpMomentEntity.class, tCEpMomentEntityDao);
        registerDao(SearchHistory.class, searchHistoryDao);
        registerDao(CourseSearchHistory.class, courseSearchHistoryDao);
        registerDao(PublishVideoDraftEntity.class, publishVideoDraftEntityDao);
        registerDao(PhotographyCommentDraftEntity.class, photographyCommentDraftEntityDao);
        registerDao(WelcomeImgEntity.class, welcomeImgEntityDao);
        registerDao(WelcomeImgTimingEntity.class, welcomeImgTimingEntityDao);
        registerDao(WelcomeImgListEntity.class, welcomeImgListEntityDao);
    }

    public void clear() {
        areaBeanDaoConfig.clearIdentityScope();
        cityBeanDaoConfig.clearIdentityScope();
        provinceBeanDaoConfig.clearIdentityScope();
        videoUploadEntityDaoConfig.clearIdentityScope();
        tCWelcomeResourceEntityDaoConfig.clearIdentityScope();
        tCEpMomentEntityDaoConfig.clearIdentityScope();
        searchHistoryDaoConfig.clearIdentityScope();
        courseSearchHistoryDaoConfig.clearIdentityScope();
        publishVideoDraftEntityDaoConfig.clearIdentityScope();
        photographyCommentDraftEntityDaoConfig.clearIdentityScope();
        welcomeImgEntityDaoConfig.clearIdentityScope();
        welcomeImgTimingEntityDaoConfig.clearIdentityScope();
        welcomeImgListEntityDaoConfig.clearIdentityScope();
    }

    public AreaBeanDao getAreaBeanDao() {
        return areaBeanDao;
    }

    public CityBeanDao getCityBeanDao() {
        return cityBeanDao;
    }

    public ProvinceBeanDao getProvinceBeanDao() {
        return provinceBeanDao;
    }

    public VideoUploadEntityDao getVideoUploadEntityDao() {
        return videoUploadEntityDao;
    }

    public TCWelcomeResourceEntityDao getTCWelcomeResourceEntityDao() {
        return tCWelcomeResourceEntityDao;
    }

    public TCEpMomentEntityDao getTCEpMomentEntityDao() {
        return tCEpMomentEntityDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    public CourseSearchHistoryDao getCourseSearchHistoryDao() {
        return courseSearchHistoryDao;
    }

    public PublishVideoDraftEntityDao getPublishVideoDraftEntityDao() {
        return publishVideoDraftEntityDao;
    }

    public PhotographyCommentDraftEntityDao getPhotographyCommentDraftEntityDao() {
        return photographyCommentDraftEntityDao;
    }

    public WelcomeImgEntityDao getWelcomeImgEntityDao() {
        return welcomeImgEntityDao;
    }

    public WelcomeImgTimingEntityDao getWelcomeImgTimingEntityDao() {
        return welcomeImgTimingEntityDao;
    }

    public WelcomeImgListEntityDao getWelcomeImgListEntityDao() {
        return welcomeImgListEntityDao;
    }
}
