// Stand-in for Kongzue DialogV2 (com.kongzue.dialog.v2, not served): the global dialog settings.
package com.kongzue.dialog.v2;

public class DialogSettings {
    /** Look of the dialogs (0 material, 1 kongzue, 2 iOS); the stand-ins draw every style with the platform's dialogs. */
    public static int style = 0;
}
