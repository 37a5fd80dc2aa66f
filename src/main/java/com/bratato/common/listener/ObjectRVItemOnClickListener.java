/*
 * Callback for a list item click, receiving that item's data as an untyped Object.
 */
package com.bratato.common.listener;

public interface ObjectRVItemOnClickListener {

    void itemOnClickListener(Object datas);

}
