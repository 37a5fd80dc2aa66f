package com.bratato.common.support.subscaleview.decoder;

/**
 * Provides a mechanism for construction of bitmap/region decoder instances.
 */
public interface DecoderFactory<T> {

    /**
     * The checked exceptions match those of Class.newInstance, which reflective factories rely on.
     */
    T make() throws IllegalAccessException, InstantiationException;

}
