package com.bratato.componentservice.live;

import android.content.Context;
import android.view.SurfaceView;

/**
 * @Description: 提供多类型播放器服务，规范不同类型播放器api
 */
public interface PlayerServices  {

    /**
     * @Title: getPldroidPlayer 获取七牛播放器
     * @Return: PlayerInterface
     */
    PlayerInterface getPldroidPlayer();

    /**
     * @Title: getMediaPlayer 获取android原生播放器
     * @Return: PlayerInterface
     */
    PlayerInterface getMediaPlayer();

    /**
     * @Title: getExoPlayer 获取谷歌播放器
     * @Param: [context]
     * @Return: PlayerInterface
     */
    PlayerInterface getExoPlayer(Context context);

    /**
     * @Interface: PlayerInterface 定义播放器功能接口
     */
    interface PlayerInterface {

        /**
         * @Enum: 定义播放器所存在的状态
         */
        enum PlayState {
            /**
             * One state set serves every player this service returns (PLDroid, MediaPlayer and
             * ExoPlayer). Each implementation maps its own events onto these values.
             */
            NONE, // 默认
            IDLE, // 空闲
            START, // 开始
            PAUSE, // 暂停
            STOP, // 停止
            ERROR, // 出问题
            /**
             * BUFFER is separate from START and PAUSE. A new constant here must be handled by
             * every PlayerInterface implementation and by any code that switches on getPlayState.
             */
            BUFFER, // 缓存状态
        }

        //设置播放数据
        void setDataSource(String path);

        //设置显示的内容
        void setDisplay(SurfaceView surfaceView);

        //准备
        void prepare();

        //播放
        void start();

        //暂停
        void pause();

        //停止
        void stop();

        //释放资源
        void release();

        //快进到某个位置
        void seekTo(long offset);

        //获取进度
        long getCurrentPosition();

        //获取总时长
        long getDuration();

        //获取当前播放状态
        PlayState getPlayState();

        //设置播放器回调
        void setPlayerObserver(PlayerObserver observer);

        //播放器观察者
        abstract class PlayerObserver {

            //播放准备完成
            public void onPrepared(){};

            //播放开始
            public void onStart(){};

            //播放停止
            public void onStop(){};

            //播放出现错误
            public abstract void onError(int code, String message);

            //播放完成
            public abstract void onComplete();

        }

    }

}
