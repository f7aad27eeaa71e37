package com.quatavel.hotmatch.adapter;

import com.quatavel.hotmatch.service.models.UserModel;

/**
 * Subclasses must implement all four callbacks. onRefresh is the only one that carries no user.
 */
public abstract class UserActionHandler {
    public abstract void onLike(UserModel user);

    public abstract void onSuperLike(UserModel user);

    public abstract void onMessage(UserModel user);

    public abstract void onRefresh();
}
