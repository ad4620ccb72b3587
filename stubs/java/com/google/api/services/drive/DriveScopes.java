// Stand-in for com.google.api.services.drive.DriveScopes (google-api-services-drive): the OAuth
// scope the app asks for, see Drive.
package com.google.api.services.drive;

public class DriveScopes {
    /** The app's own hidden folder. */
    public static final String DRIVE_APPDATA = "https://www.googleapis.com/auth/drive.appdata";
}
