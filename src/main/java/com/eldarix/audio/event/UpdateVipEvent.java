package com.eldarix.audio.event;

/**
 * 文件描述：更新vip信息
 */
public class UpdateVipEvent {
}
