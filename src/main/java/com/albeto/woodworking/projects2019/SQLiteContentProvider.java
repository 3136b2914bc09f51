/*
 * Declares an abstract content provider base that keeps one boolean flag per thread.
 */
package com.albeto.woodworking.projects2019;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> flag = new ThreadLocal<>();
}
