// Stand-in for AdMob's VideoController (a native ad's video; these ads have none).
package com.google.android.gms.ads;

public final class VideoController {}
