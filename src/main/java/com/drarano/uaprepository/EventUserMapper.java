/*
 * Adapts one input to an OpenApi___EventKt or OpenApi___UserKt helper, along with a user id and
 * Repository captured at construction.
 */
package com.drarano.uaprepository;

import java.util.List;

public final class EventUserMapper implements U9.f_2 {
    public final int opCode;
    public final long userId;
    public final Repository repository;

    /**
     * Id-first argument order sets opCode 0 (requestTodayEventList with a List); the
     * repository-first overload below sets 1 (mapRepositoryUserIdString with a String).
     */
    public EventUserMapper(long userId, Repository repository) {
        this.opCode = 0;
        this.userId = userId;
        this.repository = repository;
    }

    public EventUserMapper(Repository repository, long userId) {
        this.opCode = 1;
        this.repository = repository;
        this.userId = userId;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.opCode) {
            case 0:
                return OpenApi___EventKt.requestTodayEventList(this.userId, this.repository, (List) obj);
            default:
                return OpenApi___UserKt.mapRepositoryUserIdString(this.repository, this.userId, (String) obj);
        }
    }
}
