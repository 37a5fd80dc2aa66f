package com.bratato.componentservice.data.model;

import java.util.LinkedHashMap;

/**
 * A request's parameters, kept in the order they were put (the GET signature follows that order).
 * A null value may be put; the request leaves such a parameter out.
 */
public class HttpParams extends LinkedHashMap<String, String> {
}
