/*
 * Contract for objects that expose the CookieStore they use.
 */
package com.bratato.data.http.okhttp.cookie.store;

public interface HasCookieStore
{
    CookieStore getCookieStore();
}
