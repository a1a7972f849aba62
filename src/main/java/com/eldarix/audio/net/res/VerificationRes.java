package com.eldarix.audio.net.res;

/**
 * Result of HttpApiService.getVerification; no caller reads a field of it.
 */
public class VerificationRes {
}
