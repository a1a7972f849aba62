package com.eldarix.audio.event;

/**
 * 文件描述：刷新手机中的音乐文件
 */
public class UpdatePhoneAudioEvent {
}
