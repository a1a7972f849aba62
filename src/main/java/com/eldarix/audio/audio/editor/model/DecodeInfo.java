/*
 * Serializable record of one audio file's source and WAV paths, container type, duration, length
 * and PCM format. AudioInfo and AudioDecoder2 fill in the format fields, and AudioEncoder picks
 * its encoder by origType.
 */
package com.eldarix.audio.audio.editor.model;

import java.io.Serializable;

public class DecodeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String origPath;
    public String wavPath;
    public OrigType origType;

    public long duration;
    public long length;

    /**
     * A value of -1 in sampleRate and channel means no audio track was read; getAudioInfo leaves
     * them at -1 when it finds no audio track.
     */
    public int sampleRate = -1;
    public int channel = -1;
    public int bitsPerSample;
    public int byteRate;

    public enum OrigType {
        UNKNOWN(".unknown"),
        WAV(".wav"),
        MP3(".mp3"),
        M4A(".m4a"),
        AAC(".aac");

        private final String extension;

        OrigType(String ext) {
            this.extension = ext;
        }

        public String getExtension() {
            return this.extension;
        }

        /**
         * Matches the exact lower-case extension including the dot, so ".WAV" or "wav" gives
         * UNKNOWN; a null extension throws NullPointerException from the String switch.
         */
        public static OrigType getOrigType(String extension) {
            switch (extension) {
                case ".wav":
                    return WAV;
                case ".mp3":
                    return MP3;
                case ".m4a":
                    return M4A;
                case ".aac":
                    return AAC;
                default:
                    return UNKNOWN;
            }
        }
    }

    @Override
    public String toString() {
        return "DecodeInfo{" +
                "origPath='" + origPath + '\'' +
                ", wavPath='" + wavPath + '\'' +
                ", origType=" + origType +
                ", duration=" + duration +
                ", length=" + length +
                ", sampleRate=" + sampleRate +
                ", channel=" + channel +
                ", bitsPerSample=" + bitsPerSample +
                ", byteRate=" + byteRate +
                '}';
    }
}
