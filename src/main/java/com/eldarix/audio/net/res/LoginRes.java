package com.eldarix.audio.net.res;

/**
 * Decrypted login answer, kept as JSON in SP "logininfo":
 * {"vipExpireTime":long (ms since epoch, 0 = never bought), "accessTokenVO":{"token":String}}.
 */
public class LoginRes {

    private long vipExpireTime;
    private AccessTokenVO accessTokenVO;

    public long getVipExpireTime() {
        return vipExpireTime;
    }

    public AccessTokenVO getAccessTokenVO() {
        return accessTokenVO;
    }

    public static class AccessTokenVO {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
