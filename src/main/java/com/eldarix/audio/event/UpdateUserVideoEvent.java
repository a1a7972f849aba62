package com.eldarix.audio.event;

/**
 * 文件描述：用户编辑了视频需要更新
 */
public class UpdateUserVideoEvent {
}
