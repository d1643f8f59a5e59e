/*
 * Builds one UserDao per session on a clone of the master's config. The identity scope chosen for
 * this session then stays out of the configs of other sessions.
 */
package com.selvabex.greendao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds the DAO instances of one session, in the shape greenDAO generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;

    private final UserDao userDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        // The type decides whether this session caches loaded entities by key.
        userDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);

        // Lets the base session's generic entity calls find this DAO by the User class.
        registerDao(User.class, userDao);
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
