package com.eldarix.audio.net.res;

/**
 * Result of HttpApiService.isCityFree, which has no caller.
 */
public class IsCityFreeRes {
}
