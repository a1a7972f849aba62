package com.eldarix.audio.net.req;

import com.eldarix.audio.net.BaseReq;

/**
 * Body of HttpApiService.isCityFree, which has no caller; it carries the BaseReq fields only.
 */
public class CityFreeReq extends BaseReq {
}
