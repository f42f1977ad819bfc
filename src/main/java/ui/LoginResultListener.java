/*
 * Reads the user record once after sign-in and publishes the result in MoreAppsHolder.currentUser
 * before calling onUserReady. A record counts only when it converts to a User and isOK returns
 * true; otherwise a fresh User built from the id, photo URL and email is written back to the same
 * reference. A read error reports a failed login through LoginActivity.showLoginResult.
 */
package ui;

import account.User;

import callbacks.UserCallback;

import app.render.od0;

import geeks.appz.guestlist.login.LoginActivity;

/**
 * Loads the user record after login; if none is valid, stores a new user built from the signed-in
 * account.
 */
public final class LoginResultListener implements rc.n_2 {
    public final rc.d_2 reference;
    /**
     * Typed as UserCallback, but the constructor only accepts UserLoadedCallback, so the casts
     * below hold whenever it isn't null.
     */
    public final UserCallback callback;
    public final String userId;
    public final String photoUrl;
    public final String email;



    public LoginResultListener(rc.d_2 reference, LoginActivity.UserLoadedCallback callback, String userId, String photoUrl, String email) {
        this.reference = reference;
        this.callback = callback;
        this.userId = userId;
        this.photoUrl = photoUrl;
        this.email = email;
    }

    @Override
    public final void b(od0 dataHolder) {
        reference.b(this);
        User user = ad.a_2.b(((ed.i_2)dataHolder.w).v.getValue(), User.class);

        if(user != null && user.isOK()){
            if(callback != null) {
                MoreAppsHolder.currentUser = user;
                ((LoginActivity.UserLoadedCallback)callback).onUserReady();

            }

        }else{
            user = new User(userId, photoUrl, email);
            reference.e(user);
            MoreAppsHolder.currentUser = user;
            ((LoginActivity.UserLoadedCallback)callback).onUserReady();
        }
    }

    @Override
    public final void a(rc.a_2 error) {

        error.b().toString();
        if(callback != null)
            LoginActivity.showLoginResult(((LoginActivity.UserLoadedCallback)callback).outer, false);
    }

}
