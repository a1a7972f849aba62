// Stand-in for the FmodSound voice library (com.demon.fmodsound, the fork the app calls; not served): the
// voice effect settings of a play or save. The app only passes the default, which has no effect.
package com.demon.fmodsound;

public class FmodAudioEffectBean {
}
