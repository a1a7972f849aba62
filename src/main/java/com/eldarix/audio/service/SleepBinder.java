/*
 * Lets a bound client stop the sleep recording and ask about its state and folder.
 */
package com.eldarix.audio.service;

public interface SleepBinder {

    public boolean stopRecord() throws Exception;

    public boolean isRecord();

    public String getSleepPath();
}
