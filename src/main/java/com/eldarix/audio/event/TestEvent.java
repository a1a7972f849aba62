/*
 * Empty class without fields or methods, so its type is all it carries.
 */
package com.eldarix.audio.event;

public class TestEvent {
}
