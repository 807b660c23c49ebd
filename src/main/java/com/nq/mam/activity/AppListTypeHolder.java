/*
 * Carries the store list type that StoreListCallback reads from the controller query.
 */
package com.nq.mam.activity;

/**
 * The query of a store list: the app class sent with request 1001, 1 for inner apps and 2 for
 * third-party apps.
 */
final class AppListTypeHolder {
    int type;
}
