package com.eldarix.audio.event;

/**
 * 文件描述：支付成功事件
 *
 */
public class PaySuccessEvent {
}
