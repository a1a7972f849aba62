// Stand-in for the FmodSound voice library (com.demon.fmodsound, the fork the app calls; not served): the
// voice effect settings of a play or save: speed (tempo, pitch kept) and pitch (tempo kept) as factors,
// 1 = unchanged. The default has no effect.
package com.demon.fmodsound;

public class FmodAudioEffectBean {
    private float speed = 1f;
    private float pitch = 1f;

    public FmodAudioEffectBean() {
    }

    public FmodAudioEffectBean(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }

    public float getSpeed() {
        return speed;
    }

    public float getPitch() {
        return pitch;
    }
}
