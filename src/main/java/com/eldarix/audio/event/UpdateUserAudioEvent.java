package com.eldarix.audio.event;

/**
 * 文件描述：编辑之后需要更新动态的事件
 */
public class UpdateUserAudioEvent {

}
