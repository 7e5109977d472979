/*
 * Gives one CategoriesDao and one TagsDao that share the session's database and identity scope.
 * Each DAO is built from its own copy of the config that DaoMaster registered.
 */
package com.elvanor.camighty.android.model.all;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session over the app's tables, in the form greenDAO's generator gives.
 */
public class DaoSession extends AbstractDaoSession {

    private final CategoriesDao categoriesDao;
    private final TagsDao tagsDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning gives this session its own identity scope. If CategoriesDao was never registered
        // in DaoMaster, get returns null and this line throws.
        DaoConfig categoriesDaoConfig = daoConfigMap.get(CategoriesDao.class).clone();
        categoriesDaoConfig.initIdentityScope(type);
        DaoConfig tagsDaoConfig = daoConfigMap.get(TagsDao.class).clone();
        tagsDaoConfig.initIdentityScope(type);
        categoriesDao = new CategoriesDao(categoriesDaoConfig, this);
        tagsDao = new TagsDao(tagsDaoConfig, this);
        // Registering by entity class lets the session's generic insert, load and delete calls
        // find the right DAO.
        registerDao(Categories.class, categoriesDao);
        registerDao(Tags.class, tagsDao);
    }

    public CategoriesDao getCategoriesDao() {
        return categoriesDao;
    }

    public TagsDao getTagsDao() {
        return tagsDao;
    }
}
