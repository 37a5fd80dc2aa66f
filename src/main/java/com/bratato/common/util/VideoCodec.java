/*
 * Declares two parameterless callbacks: one on completion, one on progress.
 */
package com.bratato.common.util;

public class VideoCodec {

    //完成监听
    public interface OnCompleteListener{
        void completed();
    }

    public interface OnProgressListener{
        void progress();
    }

}
