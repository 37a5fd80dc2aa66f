/*
 * Integer codes for custom message kinds. One of them is an error code kept alongside the types.
 */
package com.bratato.componentservice.chat.attachment;

//自定义消息type，用于自定义消息的封装与解析
public interface CustomAttachmentType {
     int anchorLeaved                       = 103;//记录主播是否离开
     int sendGift                           = 102;//主播收到礼物通知
     int memberChange                       = 105;//聊天室成员变化

     /**
      * This is an error code rather than a message type, so it plays a different role from the
      * other constants here.
      */
     int ERROR_CODE_MEMBER_IN_MUTE_LIST     = 13004;//在禁言列表里发送消息的错误码

     int ANCHOR_BACK                        = 110;//主播回家
     int ANCHOR_FINISH                      = 112;//主播结束点播
     int ANCHOR_GO                          = 113;//主播点播
     int ANCHOR_GET_CONTUNE                 = 114;//主播接受用户续点播
     int USER_TIPE_CONTUNE                  = 111;//客户提示是否续点播
     int USER_FINISH                        = 115;//客户结束点播
}
