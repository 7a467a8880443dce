/*
 * Holds the per-session ActionEntityDao, built from the master's configuration with its own
 * identity scope, and registers it so the session's generic entity methods reach it.
 */
package com.weldemex.work.app.auroworkout.greedao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the action log DAO, in the form greenDAO 3.3.0 generates; the getter keeps the name
 * its callers use.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig actionEntityDaoConfig;

    private final ActionEntityDao actionEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope stays apart from the master's config and from
        // other sessions; if ActionEntityDao was never registered, get returns null and this line
        // throws.
        actionEntityDaoConfig = daoConfigMap.get(ActionEntityDao.class).clone();
        actionEntityDaoConfig.initIdentityScope(type);

        actionEntityDao = new ActionEntityDao(actionEntityDaoConfig, this);

        registerDao(ActionEntity.class, actionEntityDao);
    }

    public ActionEntityDao getWOLogEntityDao() {
        return actionEntityDao;
    }

}
