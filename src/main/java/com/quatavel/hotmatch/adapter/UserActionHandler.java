package com.quatavel.hotmatch.adapter;

import com.quatavel.hotmatch.service.models.UserModel;

/**
 * Subclasses must implement all four callbacks. onShowMembership is the only one that carries no
 * user.
 */
public abstract class UserActionHandler {
    public abstract void onOpenProfile(UserModel user);

    public abstract void onSuperLike(UserModel user);

    public abstract void onLike(UserModel user);

    public abstract void onShowMembership();
}
