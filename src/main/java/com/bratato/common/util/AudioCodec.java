/*
 * Declares two parameterless callbacks, one signalling completion and one signalling progress.
 */
package com.bratato.common.util;

public class AudioCodec {

    //完成监听
    public interface OnCompleteListener{
        void completed();
    }

    //进度监听
    public interface OnProgressListener{
        void progress();
    }

}
