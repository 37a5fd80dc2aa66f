package com.bratato.common.support.subscaleview.decoder;

/**
 * Implementation of {@link DecoderFactory} that uses reflection to build a new instance of a given
 * class.
 */
public class ReflectiveDecoderFactory<T> implements DecoderFactory<T> {

    /**
     * The class must have an accessible no-argument constructor, or make throws.
     */
    private Class<? extends T> clazz;

    public ReflectiveDecoderFactory(Class<? extends T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T make() throws IllegalAccessException, InstantiationException {
        // A new decoder is built on every call; instances are never shared.
        return clazz.newInstance();
    }

}
