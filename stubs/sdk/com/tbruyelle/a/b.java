// Stand-in for RxPermissions under its obfuscated name b (as the callers use it): b(...) is
// request(...), answered by the same stand-in (one Boolean: all requested permissions granted).
package com.tbruyelle.a;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

public class b {

    private final RxPermissions permissions;

    public b(Activity activity) {
        permissions = new RxPermissions(activity);
    }

    public Observable<Boolean> b(String... permissions) {
        return this.permissions.request(permissions);
    }
}
